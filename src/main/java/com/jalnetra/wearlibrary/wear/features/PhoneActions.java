/*
 * Runs serializable actions either locally or on the other side of the connection. If the action's
 * class has a registered executor that accepts the action, it runs on that class's execution
 * queue. Otherwise it is sent under a random id and resent until the other side reports it started
 * or the send window ends. Static entry points fetch the shared instance through Connection.get
 * and forward to private methods, which share maps of pending callbacks, started ids, queues and
 * executors. Incoming messages update those maps, and results reach callbacks through a Handler
 * created in init, so init must run before any action is executed.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;
import android.os.Handler;

import com.jalnetra.util.ExecutionQueue;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Runs actions with a locally registered executor, or sends them over the connection
 * and reports success, failure or timeout to the callbacks.
 */
@ClassMetadata(clazz = -124795502402129643L, container = -124795502402129643L, user = true)
public class PhoneActions implements Connection.Protocol {
    static {
        // Registers the class with the RT runtime as soon as the class is initialized.
        RT.onClassInit(PhoneActions.class);
    }

    /**
     * Static switches read at the top of every method: when onEnterToggle is set, entry is
     * reported to RT.onEnter with the method's arguments, and when onThrowToggle is set, any
     * throwable is passed to RT.onThrow before being rethrown unchanged.
     */
    @OnEnterToggle
    private static boolean onEnterToggle;
    @OnThrowToggle
    private static boolean onThrowToggle;
    /**
     * Message paths shared with the other side; EXECUTE and EXECUTE_RESULT_CONFIRMED are only sent
     * here, the other three are only matched in onMessageReceived.
     */
    @FieldMetadata(field = -676058026363538763L)
    private static final String EXECUTE = "/phoneaction_execute";
    @FieldMetadata(field = 5404543318264138601L)
    private static final String EXECUTE_FAILED = "/phoneaction_execute_failed";
    @FieldMetadata(field = -213289855399747111L)
    private static final String EXECUTE_RESULT_CONFIRMED = "/phoneaction_execute_confirmed";
    @FieldMetadata(field = 234096021129302493L)
    private static final String EXECUTE_STARTED = "/phoneaction_execute_started";
    @FieldMetadata(field = 2828958134542862097L)
    private static final String EXECUTE_SUCCESS = "/phoneaction_execute_success";
    /**
     * Set in init and used to send messages, to check the connection and to resolve string
     * resources; it stays null until init runs.
     */
    @FieldMetadata(field = 867646043581215825L)
    private Context context;
    /**
     * Callbacks of remote actions still pending, keyed by id. An entry exists from a successful
     * connection check until a result message or a timeout removes it, and its absence is what
     * stops the resend and wait loops.
     */
    @FieldMetadata(field = -1224754102211996664L)
    private Map<Long, PhoneActionCallback[]> actionCallbacks;
    /**
     * Created in init; every posted result and every one-second retry tick runs through it.
     */
    @FieldMetadata(field = 1848108510775019612L)
    private Handler handler;
    /**
     * Ids the other side reported as started; keepSending consumes an entry to switch from
     * resending to waiting, and result messages also clear it.
     */
    @FieldMetadata(field = -5341994338194082603L)
    private Set<Long> actionStarted;
    /**
     * Filled only by register, together with executors under the same class key.
     */
    @FieldMetadata(field = 3345639944667423360L)
    private Map<Class, ExecutionQueue> queues;
    /**
     * Looked up with the action's exact runtime class, so a subclass of a registered class does
     * not match and is sent remotely.
     */
    @FieldMetadata(field = -2178076965827327256L)
    private Map<Class, PhoneActionExecutor> executors;

    /**
     * Creates only the empty maps; context and handler stay null until the connection calls init.
     */
    @MethodMetadata(method = 260951582332241169L)
    public PhoneActions() {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(-1591485499930921296L, null);
            }
            actionCallbacks = new HashMap<>();
            actionStarted = new HashSet<>();
            queues = new HashMap<>();
            executors = new HashMap<>();
        } catch (final Throwable t) {
            // The throwable is rethrown unchanged after reporting, so the instrumentation never
            // changes how an error propagates.
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, -1591485499930921296L, null);
            }
            throw t;
        }
    }

    @MethodMetadata(method = 7983967503735302980L)
    @Override
    public void init(Context context, Connection connection) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(2409412687832696144L, this, context, connection);
            }
            this.context = context;
            // The no-argument Handler binds to the Looper of the thread calling init, so later
            // posts run on that thread, and init must be called on a thread that has a Looper.
            handler = new Handler();
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, 2409412687832696144L, this, context, connection);
            }
            throw t;
        }
    }

    /**
     * No state changes on connect; pending remote actions are driven only by their own timers and
     * by incoming messages.
     */
    @MethodMetadata(method = 1087999007701843711L)
    @Override
    public void onConnected() {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(-548317885457752425L, this);
            }
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, -548317885457752425L, this);
            }
            throw t;
        }
    }

    /**
     * Disconnecting clears nothing either, so a pending action still ends through a result message
     * or its timeout.
     */
    @MethodMetadata(method = -3565693242285998045L)
    @Override
    public void onDisconnected() {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(-4985226606248782929L, this);
            }
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, -4985226606248782929L, this);
            }
            throw t;
        }
    }

    /**
     * Dispatches the three incoming result paths; each payload starts with the action id as a
     * long, and any other path is ignored.
     */
    @MethodMetadata(method = 5778082549181589805L)
    @Override
    public void onMessageReceived(final String source, final String path, final Connection.MessageInputStream is) throws Exception {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(1584688398587151057L, this, source, path, is);
            }
            // pathKind selects the branch below: 0 for success, 1 for failure, 2 for started, and
            // -1 for an unknown path, which matches no case.
            byte pathKind = -1;
            final int hashCode = path.hashCode();
            match: {
                // Each hash comparison is confirmed with equals against the constant, so a
                // different path with an equal hash still ends at -1.
                if (hashCode != 1468948529) {
                    if (hashCode != 1777136397) {
                        if (hashCode == 1807151759 && path.equals(EXECUTE_SUCCESS)) {
                            pathKind = 0;
                            break match;
                        }
                    } else if (path.equals(EXECUTE_STARTED)) {
                        pathKind = 2;
                        break match;
                    }
                } else if (path.equals(EXECUTE_FAILED)) {
                    pathKind = 1;
                    break match;
                }
                pathKind = -1;
            }
            switch (pathKind) {
                case 0: {
                    // The pending entry is looked up and removed before anything else, so the next
                    // keepSending or keepWaiting tick finds no callbacks and stops without calling
                    // onTimeout.
                    final long id = is.readLong();
                    final PhoneActionCallback[] callbacks = actionCallbacks.get(id);
                    actionCallbacks.remove(id);
                    actionStarted.remove(id);
                    if (callbacks != null) {
                        // Callbacks run later on the init thread, not on the thread delivering the
                        // message.
                        handler.post(new Runnable() {
                            @MethodMetadata(method = -810414452453256281L)
                            @Override
                            public void run() {
                                try {
                                    if (onEnterToggle) {
                                        RT.onEnter(-68753553947078000L, this);
                                    }
                                    for (int i = 0; i < callbacks.length; ++i) {
                                        if (callbacks[i] != null) {
                                            callbacks[i].onSuccess();
                                        }
                                    }
                                } catch (final Throwable t) {
                                    if (onThrowToggle) {
                                        RT.onThrow(t, -68753553947078000L, this);
                                    }
                                    throw t;
                                }
                            }
                        });
                    }
                    // The confirmation is sent for every success message, including one whose id
                    // is no longer pending, for example after a local timeout removed it.
                    sendConfirmed(id);
                    break;
                }
                case 1: {
                    final long id = is.readLong();
                    // The failure text follows the id; an empty string becomes null, so onFail
                    // receives null rather than empty text.
                    String msg = is.readUTF();
                    if (msg.length() == 0) {
                        msg = null;
                    }
                    final PhoneActionCallback[] callbacks = actionCallbacks.get(id);
                    actionCallbacks.remove(id);
                    actionStarted.remove(id);
                    if (callbacks != null) {
                        // Copied to a final local because the anonymous Runnable can only capture
                        // effectively final variables, and msg is reassigned above.
                        final String finalMsg = msg;
                        handler.post(new Runnable() {
                            @MethodMetadata(method = -1862950610038110112L)
                            @Override
                            public void run() {
                                try {
                                    if (onEnterToggle) {
                                        RT.onEnter(-68170637475197205L, this);
                                    }
                                    for (int i = 0; i < callbacks.length; ++i) {
                                        if (callbacks[i] != null) {
                                            callbacks[i].onFail(finalMsg);
                                        }
                                    }
                                } catch (final Throwable t) {
                                    if (onThrowToggle) {
                                        RT.onThrow(t, -68170637475197205L, this);
                                    }
                                    throw t;
                                }
                            }
                        });
                    }
                    // As for success, the failure is acknowledged whether or not callbacks were
                    // still pending.
                    sendConfirmed(id);
                    break;
                }
                case 2: {
                    final long id = is.readLong();
                    // Marks the id as started; keepSending sees this on its next one-second tick
                    // and switches to waiting. For an id that is not pending the mark stays until
                    // a result message for that id removes it.
                    actionStarted.add(id);
                    break;
                }
            }
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, 1584688398587151057L, this, source, path, is);
            }
            throw t;
        }
    }

    /**
     * Acknowledges a received success or failure by sending the id back on the confirmed path.
     */
    @MethodMetadata(method = 1419019332499154625L)
    private void sendConfirmed(final long id) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(-231368649494979587L, this, id);
            }
            Connection.send(context, EXECUTE_RESULT_CONFIRMED, new Connection.MessageDataProvider() {
                @MethodMetadata(method = 532729820252170368L)
                @Override
                public void fillData(final Connection.MessageOutputStream os) throws IOException {
                    try {
                        if (onEnterToggle) {
                            RT.onEnter(-473847224581613272L, this, os);
                        }
                        // The confirmation payload is only the id, written as one long.
                        os.writeLong(id);
                    } catch (final Throwable t) {
                        if (onThrowToggle) {
                            RT.onThrow(t, -473847224581613272L, this, os);
                        }
                        throw t;
                    }
                }
            });
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, -231368649494979587L, this, id);
            }
            throw t;
        }
    }

    /**
     * Channels are not used by this protocol; apart from the RT reporting, nothing happens here.
     */
    @MethodMetadata(method = -2343987113490918036L)
    @Override
    public void onChannelOpened(final String nodeId, final String path, final Connection.ChannelInputStream inputStream, final Connection.ChannelOutputStream outputStream) throws Exception {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(756140631088530240L, this, nodeId, path, inputStream, outputStream);
            }
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, 756140631088530240L, this, nodeId, path, inputStream, outputStream);
            }
            throw t;
        }
    }

    /**
     * Uses the default windows: 10000 ms to get the action started and 30000 ms more for it to
     * finish, so a result is awaited for at most about 40 seconds after the call.
     */
    @MethodMetadata(method = 2823117358708618263L)
    public static void execute(final Context context, final Serializable action, final PhoneActionCallback... callbacks) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(-1540394976798455141L, null, context, action, callbacks);
            }
            execute(context, action, 10000, 30000, callbacks);
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, -1540394976798455141L, null, context, action, callbacks);
            }
            throw t;
        }
    }

    /**
     * The single timeout replaces only the execution window; the send window stays at 10000 ms.
     */
    @MethodMetadata(method = -71129610588412808L)
    public static void execute(final Context context, final Serializable action, final int timeout, final PhoneActionCallback... callbacks) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(1003133760382611872L, null, context, action, timeout, callbacks);
            }
            execute(context, action, 10000, timeout, callbacks);
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, 1003133760382611872L, null, context, action, timeout, callbacks);
            }
            throw t;
        }
    }

    /**
     * Forwards to the instance Connection holds for this class; both timeouts are in milliseconds
     * and measured from this call.
     */
    @MethodMetadata(method = 130678970608170417L)
    public static void execute(final Context context, final Serializable action, final int sendTimeout, final int executeTimeout, final PhoneActionCallback... callbacks) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(1062049895210598801L, null, context, action, sendTimeout, executeTimeout, callbacks);
            }
            Connection.get(context, PhoneActions.class).execute(action, sendTimeout, executeTimeout, callbacks);
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, 1062049895210598801L, null, context, action, sendTimeout, executeTimeout, callbacks);
            }
            throw t;
        }
    }

    /**
     * Local execution needs an executor registered for the action's exact class that also accepts
     * this particular action through canExecute; if either is missing, the action is sent over the
     * connection even when its class is registered.
     */
    @MethodMetadata(method = 87094076119237440L)
    private void execute(final Serializable action, final int startTimeout, final int endTimeout, final PhoneActionCallback... callbacks) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(4794814678385167796L, this, action, startTimeout, endTimeout, callbacks);
            }
            final PhoneActionExecutor executor = executors.get(action.getClass());
            if (executor != null && executor.canExecute(action)) {
                // register stores the queue and executor under the same key together, so the queue
                // is found whenever the executor was.
                queues.get(action.getClass()).post(new Runnable() {
                    @MethodMetadata(method = -462585893181935224L)
                    @Override
                    public void run() {
                        try {
                            if (onEnterToggle) {
                                RT.onEnter(-1902940262181650304L, this);
                            }
                            try {
                                // The executor runs on the registered queue and its outcome is
                                // then posted to the handler; the timeouts are not used on this
                                // local path.
                                executor.execute(action);
                                // callbacks is null only when a caller passes null as the whole
                                // varargs array.
                                if (callbacks != null) {
                                    handler.post(new Runnable() {
                                        @MethodMetadata(method = -756934048438336461L)
                                        @Override
                                        public void run() {
                                            try {
                                                if (onEnterToggle) {
                                                    RT.onEnter(-1900495642437132075L, this);
                                                }
                                                for (int i = 0; i < callbacks.length; ++i) {
                                                    if (callbacks[i] != null) {
                                                        callbacks[i].onSuccess();
                                                    }
                                                }
                                            } catch (final Throwable t) {
                                                if (onThrowToggle) {
                                                    RT.onThrow(t, -1900495642437132075L, this);
                                                }
                                                throw t;
                                            }
                                        }
                                    });
                                }
                            } catch (PhoneActionException e) {
                                // A PhoneActionException supplies its own text through
                                // getMessage(context), so a string resource id is resolved here
                                // before reaching onFail.
                                if (callbacks != null) {
                                    handler.post(new Runnable() {
                                        @MethodMetadata(method = 1671777156593684137L)
                                        @Override
                                        public void run() {
                                            try {
                                                if (onEnterToggle) {
                                                    RT.onEnter(-1898050538499788756L, this);
                                                }
                                                for (int i = 0; i < callbacks.length; ++i) {
                                                    if (callbacks[i] != null) {
                                                        callbacks[i].onFail(e.getMessage(context));
                                                    }
                                                }
                                            } catch (final Throwable t) {
                                                if (onThrowToggle) {
                                                    RT.onThrow(t, -1898050538499788756L, this);
                                                }
                                                throw t;
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Any other exception is printed and its plain message passed to
                                // onFail, which may be null.
                                e.printStackTrace();
                                if (callbacks != null) {
                                    handler.post(new Runnable() {
                                        @MethodMetadata(method = -208687947857610432L)
                                        @Override
                                        public void run() {
                                            try {
                                                if (onEnterToggle) {
                                                    RT.onEnter(-1895604950369620347L, this);
                                                }
                                                for (int i = 0; i < callbacks.length; ++i) {
                                                    if (callbacks[i] != null) {
                                                        callbacks[i].onFail(e.getMessage());
                                                    }
                                                }
                                            } catch (final Throwable t) {
                                                if (onThrowToggle) {
                                                    RT.onThrow(t, -1895604950369620347L, this);
                                                }
                                                throw t;
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (final Throwable t) {
                            if (onThrowToggle) {
                                RT.onThrow(t, -1902940262181650304L, this);
                            }
                            throw t;
                        }
                    }
                });
            } else {
                // no local executor: send the action over the connection
                final long id = new Random().nextInt();
                // Absolute deadlines from one call at time T with the defaults: sending stops at
                // T+10000 unless the action started, and waiting ends at T+40000. The id above is
                // a random int widened to long.
                final long startTime = System.currentTimeMillis() + startTimeout;
                final long endTime = System.currentTimeMillis() + startTimeout + endTimeout;
                // When not connected, every non-null callback gets onFail with the
                // watch_disconnected string and nothing is stored or sent.
                Connection.checkConnection(context, new Connection.ConnectionCallback() {
                    @MethodMetadata(method = -2217457673352381243L)
                    @Override
                    public void isConnected(final boolean connected) {
                        try {
                            if (onEnterToggle) {
                                RT.onEnter(-2104225030726497448L, this, connected);
                            }
                            if (!connected) {
                                for (int i = 0; i < callbacks.length; ++i) {
                                    if (callbacks[i] != null) {
                                        callbacks[i].onFail(context.getString(R.string.watch_disconnected));
                                    }
                                }
                            } else {
                                // The pending entry is stored before the first send, so a result
                                // that arrives quickly finds its callbacks.
                                actionCallbacks.put(id, callbacks);
                                keepSending(action, id, startTime, endTime);
                            }
                        } catch (final Throwable t) {
                            if (onThrowToggle) {
                                RT.onThrow(t, -2104225030726497448L, this, connected);
                            }
                            throw t;
                        }
                    }
                });
            }
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, 4794814678385167796L, this, action, startTimeout, endTimeout, callbacks);
            }
            throw t;
        }
    }

    /**
     * Resend loop run once at once and then every 1000 ms. Each tick does one of four things:
     * stops when the entry is gone, hands over to keepWaiting when the id was reported started,
     * times out when the send deadline has passed, or sends again. With the default 10000 ms send
     * window, about ten or eleven sends happen before a timeout.
     */
    @MethodMetadata(method = -948481718288622417L)
    private void keepSending(final Serializable action, final long id, final long time, final long endTime) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(2025910356490231395L, this, action, id, time, endTime);
            }
            final PhoneActionCallback[] callbacks = actionCallbacks.get(id);
            if (callbacks != null) {
                // The started mark is consumed here, and from now on the deadline is endTime
                // instead of the send deadline.
                if (actionStarted.contains(id)) {
                    actionStarted.remove(id);
                    keepWaiting(id, endTime);
                } else if (time < System.currentTimeMillis()) {
                    // Removing the entry makes later result messages for this id find no
                    // callbacks; onTimeout runs directly on the current thread, not through a
                    // post.
                    actionCallbacks.remove(id);
                    for (int i = 0; i < callbacks.length; ++i) {
                        if (callbacks[i] != null) {
                            callbacks[i].onTimeout();
                        }
                    }
                } else {
                    Connection.send(context, EXECUTE, new Connection.MessageDataProvider() {
                        @MethodMetadata(method = 1377081968580132341L)
                        @Override
                        public void fillData(final Connection.MessageOutputStream os) throws IOException {
                            try {
                                if (onEnterToggle) {
                                    RT.onEnter(-401006789399753868L, this, os);
                                }
                                // Payload order is id, end deadline, then the serialized action,
                                // and the receiving side has to read them in that order.
                                os.writeLong(id);
                                os.writeLong(endTime);
                                os.writeObject(action);
                            } catch (final Throwable t) {
                                if (onThrowToggle) {
                                    RT.onThrow(t, -401006789399753868L, this, os);
                                }
                                throw t;
                            }
                        }
                    });
                    // Each send schedules the next tick, so the loop ends only through one of the
                    // branches above.
                    handler.postDelayed(new Runnable() {
                        @MethodMetadata(method = 1252871907218022672L)
                        @Override
                        public void run() {
                            try {
                                if (onEnterToggle) {
                                    RT.onEnter(-3387517989521398805L, this);
                                }
                                keepSending(action, id, time, endTime);
                            } catch (final Throwable t) {
                                if (onThrowToggle) {
                                    RT.onThrow(t, -3387517989521398805L, this);
                                }
                                throw t;
                            }
                        }
                    }, 1000L);
                }
            }
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, 2025910356490231395L, this, action, id, time, endTime);
            }
            throw t;
        }
    }

    /**
     * Polls once a second after the action started, only to detect the end deadline. A success or
     * failure message removes the entry, the next poll finds none and stops, and past the deadline
     * the entry is removed and every non-null callback gets onTimeout.
     */
    @MethodMetadata(method = 67114429968530877L)
    private void keepWaiting(final long id, final long time) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(4353345538183940881L, this, id, time);
            }
            final PhoneActionCallback[] callbacks = actionCallbacks.get(id);
            if (callbacks != null) {
                if (time < System.currentTimeMillis()) {
                    actionCallbacks.remove(id);
                    for (int i = 0; i < callbacks.length; ++i) {
                        if (callbacks[i] != null) {
                            callbacks[i].onTimeout();
                        }
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @MethodMetadata(method = -318412424067704651L)
                        @Override
                        public void run() {
                            try {
                                if (onEnterToggle) {
                                    RT.onEnter(-3807137390948283200L, this);
                                }
                                keepWaiting(id, time);
                            } catch (final Throwable t) {
                                if (onThrowToggle) {
                                    RT.onThrow(t, -3807137390948283200L, this);
                                }
                                throw t;
                            }
                        }
                    }, 1000L);
                }
            }
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, 4353345538183940881L, this, id, time);
            }
            throw t;
        }
    }

    /**
     * Registers a local executor and the queue it runs on for one action class through the shared
     * instance; a later call for the same class replaces both.
     */
    @MethodMetadata(method = 1100750918314070628L)
    public static <T extends Serializable> void register(final Context context, final ExecutionQueue executionQueue, final Class<T> actionClass, final PhoneActionExecutor<T> executor) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(-7486416098915650240L, null, context, executionQueue, actionClass, executor);
            }
            Connection.get(context, PhoneActions.class).register(executionQueue, actionClass, executor);
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, -7486416098915650240L, null, context, executionQueue, actionClass, executor);
            }
            throw t;
        }
    }

    @MethodMetadata(method = 715069544012231275L)
    private <T extends Serializable> void register(final ExecutionQueue executionQueue, final Class<T> actionClass, final PhoneActionExecutor<T> executor) {
        try {
            if (PhoneActions.onEnterToggle) {
                RT.onEnter(3000439081650836147L, this, executionQueue, actionClass, executor);
            }
            // Both maps are keyed by the class object, the same key execute looks up with
            // action.getClass().
            queues.put(actionClass, executionQueue);
            executors.put(actionClass, executor);
        } catch (final Throwable t) {
            if (PhoneActions.onThrowToggle) {
                RT.onThrow(t, 3000439081650836147L, this, executionQueue, actionClass, executor);
            }
            throw t;
        }
    }

    /**
     * Thrown by an executor to fail an action with a message for the callbacks, given either as a
     * string resource id or as plain text.
     */
    @ClassMetadata(clazz = 14373285599064680L, container = 14373285599064680L, user = true)
    public static class PhoneActionException extends Exception {
        static {
            RT.onClassInit(PhoneActionException.class);
        }

        @OnEnterToggle
        private static boolean onEnterToggle;
        @OnThrowToggle
        private static boolean onThrowToggle;
        /**
         * Zero means no resource; a nonzero value takes precedence over msg in
         * getMessage(Context).
         */
        @FieldMetadata(field = 2049655317242672864L)
        private int msgRes;
        @FieldMetadata(field = 758474075248736020L)
        private String msg;

        @MethodMetadata(method = 115165205063616113L)
        public PhoneActionException(final int msg) {
            // super() sets no detail message, so the inherited getMessage() returns null here and
            // the text is only available through getMessage(Context).
            super();
            try {
                if (PhoneActionException.onEnterToggle) {
                    RT.onEnter(1839646905524142728L, null, msg);
                }
                msgRes = msg;
            } catch (final Throwable t) {
                if (PhoneActionException.onThrowToggle) {
                    RT.onThrow(t, 1839646905524142728L, null, msg);
                }
                throw t;
            }
        }

        @MethodMetadata(method = 430209486912468912L)
        public PhoneActionException(final String msg) {
            super();
            try {
                if (PhoneActionException.onEnterToggle) {
                    RT.onEnter(-2437471411695846729L, null, msg);
                }
                this.msg = msg;
            } catch (final Throwable t) {
                if (PhoneActionException.onThrowToggle) {
                    RT.onThrow(t, -2437471411695846729L, null, msg);
                }
                throw t;
            }
        }

        /**
         * A nonzero resource id is looked up in the given context; otherwise msg is returned,
         * which is null after the int constructor was given 0.
         */
        @MethodMetadata(method = 1835129670815282688L)
        public String getMessage(final Context context) {
            try {
                if (PhoneActionException.onEnterToggle) {
                    RT.onEnter(-267981654975696760L, this, context);
                }
                if (msgRes != 0) {
                    return context.getString(msgRes);
                }
                return msg;
            } catch (final Throwable t) {
                if (PhoneActionException.onThrowToggle) {
                    RT.onThrow(t, -267981654975696760L, this, context);
                }
                throw t;
            }
        }
    }

    /**
     * Local handler for one action class: canExecute can decline a particular action so it is sent
     * remotely instead, and execute runs on the registered queue and reports failure by throwing.
     */
    @ClassMetadata(clazz = -6508147899500946344L, container = -6508147899500946344L, user = true)
    public interface PhoneActionExecutor<T extends Serializable> {
        @MethodMetadata(method = 2243779784031904365L)
        boolean canExecute(T action);

        @MethodMetadata(method = 311328041855808573L)
        void execute(T action) throws Exception, PhoneActionException;
    }

    /**
     * Receives the outcome of one execute call. Results are posted to the init thread, except
     * onTimeout and the disconnected onFail, which run on the thread that detects them.
     */
    @ClassMetadata(clazz = -6300064385037448168L, container = -6300064385037448168L, user = true)
    public interface PhoneActionCallback {
        @MethodMetadata(method = 3638800792494554144L)
        void onSuccess();

        /**
         * result may be null when a remote failure text was empty or an exception carried no
         * message.
         */
        @MethodMetadata(method = 151755010469186535L)
        void onFail(String result);

        @MethodMetadata(method = 3585968921207462368L)
        void onTimeout();
    }
}
