package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.util.Pair;

import com.jalnetra.wearlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Command parser for most common action that can be done with voice on wear devices
 */
public class VoiceCommands
{
    /**
     * Commands longer than this are never matched; getCommand applies the same limit to the voice
     * result rather than the command.
     */
    private static final int MAX_COMMAND_LENTGH = 30;

    /**
     * Find the specified action commands in the voice results. First check for voice phrases identical to a command,
     * then for voice phrases containing a command and lastly for commands containing a voice phrase.
     *
     * @param context
     * @param actionCommands - the action commands to look for
     * @param voicePhrases   - pair of voice result and its associated value
     * @param <T>            the type of value associated with the voice phrases
     *
     * @return list of matched commands paired with the value of the voice phrase they matched
     */
    public static <T> List<Pair<String, T>> getActionCommands(Context context, List<String> actionCommands, List<Pair<String, T>> voicePhrases)
    {
        // Each voice phrase adds at most one pair, so the result can hold fewer entries than
        // voicePhrases and may repeat a command.
        List<Pair<String, T>> outVoicePhrases = new ArrayList<>();

        // First check for exact match between all actions and voice phrases
        for (Pair<String, T> voicePair : voicePhrases)
        {
            // Matching ignores case on both sides, but the returned pair keeps the command as
            // given in actionCommands.
            String voicePhrase = voicePair.first.toLowerCase();
            for (String command : actionCommands)
            {
                if (command.length() <= MAX_COMMAND_LENTGH && voicePhrase.equals(command.toLowerCase()))
                {
                    outVoicePhrases.add(new Pair<>(command, voicePair.second));
                    // Stops at the first matching command, so the order of actionCommands decides
                    // which one wins for a phrase.
                    break;
                }
            }
        }
        // Looser passes run only when every earlier pass found nothing, so one exact match
        // anywhere suppresses all containment matches.
        if (outVoicePhrases.size() == 0)
        {
            // Check for action commands that are in the voice results
            for (Pair<String, T> voicePair : voicePhrases)
            {
                String voicePhrase = voicePair.first.toLowerCase();
                for (String command : actionCommands)
                {
                    // A phrase such as "please open mail" matches the command "open" here.
                    if (command.length() <= MAX_COMMAND_LENTGH && voicePhrase.contains(command.toLowerCase()))
                    {
                        outVoicePhrases.add(new Pair<>(command, voicePair.second));
                        break;
                    }
                }
            }
        }
        // Also empty when voicePhrases or actionCommands is empty; the caller then gets an empty
        // list, never null.
        if (outVoicePhrases.size() == 0)
        {
            // Check for action commands similar to the voice result
            for (Pair<String, T> voicePair : voicePhrases)
            {
                String voicePhrase = voicePair.first.toLowerCase();
                for (String command : actionCommands)
                {
                    // Reverse containment: the phrase "op" matches the command "open", so short or
                    // partial recognitions can still select a command.
                    if (command.length() <= MAX_COMMAND_LENTGH && command.toLowerCase().contains(voicePhrase))
                    {
                        outVoicePhrases.add(new Pair<>(command, voicePair.second));
                        break;
                    }
                }
            }
        }
        return outVoicePhrases;
    }


    /*
     * ====================================
     * Search Commands
     * ====================================
     */
    public static Pair<String, String> getISaidCommand(Context context, List<String> voiceResults)
    {
        String voiceCommand;
        for (String voicePhrases : voiceResults)
        {
            String voicePhraseLC = voicePhrases.toLowerCase();
            // Lowercasing both strings keeps indexOf positions valid for slicing the original-case
            // phrase only when lowercasing does not change the length.
            String iSaidLC = context.getResources().getString(R.string.voice_command_i_said).toLowerCase();

            if (voicePhraseLC.contains(iSaidLC))
            {
                voiceCommand = voicePhrases.substring(voicePhraseLC.indexOf(iSaidLC) + iSaidLC.length(), voicePhrases.length()).trim();
                return new Pair<>(voicePhrases, voiceCommand);
            }
        }

        // Null when no result contains the phrase, including for an empty list.
        return null;
    }

    public static String getCancelSearchCommand(Context context, List<String> voiceResults)
    {
        int[] resourceIds = {R.string.voice_command_cancel, R.string.voice_command_new_search, R.string.voice_command_clear};
        return getCommand(context, voiceResults, resourceIds);
    }

    /*
     * =================================
     * Secondary screen Commands
     * =================================
     */
    public static String getOpenCommand(Context context, List<String> voiceResults)
    {
        int[] resourceIds = {R.string.voice_command_open, R.string.voice_command_choose, R.string.voice_command_go};
        return getCommand(context, voiceResults, resourceIds);
    }

    /*
     * =================================
     * Global Commands
     * =================================
     */
    public static String getCancelActivityCommand(Context context, List<String> voiceResults)
    {
        int[] resourceIds = {R.string.voice_command_back, R.string.voice_command_stop, R.string.voice_command_finish, R.string.voice_command_close,};
        return getCommand(context, voiceResults, resourceIds);
    }

    /**
     * Search the voice results for the voice command that includes any of the commands represented by the given string resources
     *
     * @param context     - context
     * @param voiceResults
     * @param resourceIds - array of strings ids that represent the commands
     *
     * @return the voice command phrase that was found
     */
    private static String getCommand(Context context, List<String> voiceResults, int[] resourceIds)
    {
        List<String> commandStrings = new ArrayList<>();
        for (int id : resourceIds)
        {
            commandStrings.add(context.getResources().getString(id).toLowerCase());
        }

        for (String voiceResult : voiceResults)
        {
            for (String command : commandStrings)
            {
                // Long results are skipped, so a command buried in a sentence over 30 characters
                // is ignored.
                if (voiceResult.length() <= MAX_COMMAND_LENTGH && voiceResult.toLowerCase().contains(command))
                {
                    // Returns the whole recognized result, not the command it contained; the first
                    // result in list order wins.
                    return voiceResult;
                }
            }
        }

        return null;
    }
}
