/*
 * Builds a tap-to-show overlay of playback controls for a watch screen, driven by a
 * caller-supplied Player. A tap on the view toggles the control panel. While the panel is shown,
 * one runnable refreshes buttons, seek bar and time labels from the player every 500 ms, and
 * another hides the panel after 2 seconds unless a pause or a seek drag cancels it. Button clicks
 * give touch feedback and call resume, pause, replay or seek on the player, and a separate volume
 * panel maps its own seek bar to the player's volume. Each method and listener reports entry and
 * thrown errors to RT when its class's static toggles are set, then rethrows the error unchanged.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.VibrationAndSound;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.lang.invoke.MethodHandles;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A LinearLayout subclass whose content is inflated from one layout in init. The visibility of the
 * control panel and the volume panel is the only state that decides what the user sees, and the
 * listeners and runnables below switch it.
 */
@ClassMetadata(
   clazz = -2040173427520841377L,
   container = -2040173427520841377L,
   user = true
)
public class VideoControllerView extends WearLinearLayout {
   /**
    * Self-rescheduling refresh loop, created in init and posted when the panel is shown; it keeps
    * running only while controllsView is VISIBLE.
    */
   @FieldMetadata(
      field = 5836140646782229641L
   )
   private Runnable updateStateRunnable;
   /**
    * The control panel holding play, pause, restart, volume and seek widgets; it starts GONE, and
    * its visibility is the flag that both the tap listener and the refresh loop test.
    */
   @FieldMetadata(
      field = 137849210850506117L
   )
   private View controllsView;
   /**
    * Panel holding the volume bar, shown instead of the control panel and hidden again by a tap on
    * itself.
    */
   @FieldMetadata(
      field = -2562615242370437891L
   )
   private View volumeView;
   /**
    * Stays null until setPlayer; updateState and the button listeners skip the player when it is
    * null, but both seek bar listeners call it directly, so setPlayer is expected before the user
    * can drag either bar.
    */
   @FieldMetadata(
      field = -1918714881537817223L
   )
   private VideoControllerView.Player player;
   /**
    * When set, every method entry is reported to RT.onEnter with a long id and the call's
    * arguments; each anonymous class below keeps its own pair of toggles.
    */
   @OnEnterToggle
   private static boolean $ON_ENTER_TOGGLE;
   /**
    * When set, any Throwable leaving a method is passed to RT.onThrow before being rethrown, so
    * the reporting never swallows an error.
    */
   @OnThrowToggle
   private static boolean $ON_THROW_TOGGLE;


   /**
    * Code-only constructor; like the other two, it passes its arguments to the superclass first
    * and then runs init to build the children.
    */
   @MethodMetadata(
      method = -8344569825966651616L
   )
   public VideoControllerView(Context context) {
      super(context);
      try {
         if($ON_ENTER_TOGGLE) {
            RT.onEnter(-4400430453309167835L, (Object)null, new Object[]{context});
         }

         // init must run after super so the inflated layout is added to a fully constructed view.
         this.init();
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, -4400430453309167835L, (Object)null, new Object[]{context});
         }

         // Rethrowing keeps the caller's view of the failure identical whether or not the throw
         // hook is on.
         throw e;
      }
   }

   /**
    * Constructor used for inflation from XML; it builds the same children as the others.
    */
   @MethodMetadata(
      method = 4029307518988038357L
   )
   public VideoControllerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      try {
         if($ON_ENTER_TOGGLE) {
            RT.onEnter(1455059256094955992L, (Object)null, new Object[]{context, attrs});
         }

         this.init();
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, 1455059256094955992L, (Object)null, new Object[]{context, attrs});
         }

         throw e;
      }
   }

   /**
    * Constructor taking a default style attribute; the int is boxed only to fit RT's Object array
    * of arguments.
    */
   @MethodMetadata(
      method = 909162828398363840L
   )
   public VideoControllerView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      try {
         if($ON_ENTER_TOGGLE) {
            Object[] args = new Object[]{context, attrs, new Integer(defStyle)};
            RT.onEnter(-5719845729381403221L, (Object)null, args);
         }

         this.init();
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, -5719845729381403221L, (Object)null, new Object[]{context, attrs, new Integer(defStyle)});
         }

         throw e;
      }
   }

   /**
    * Attaches the player and picks which of two settings buttons is shown. It does not refresh the
    * panel; the next updateState, run on show or by the refresh loop, reads the new player.
    */
   @MethodMetadata(
      method = 1710983466509983689L
   )
   public void setPlayer(VideoControllerView.Player player, boolean showVolumeSettings) {
      try {
         if($ON_ENTER_TOGGLE) {
            RT.onEnter(-1894992397881653520L, this, new Object[]{player, new Boolean(showVolumeSettings)});
         }

         // Replacing the player while the panel is visible takes effect at the refresh loop's next
         // tick, at most 500 ms later.
         this.player = player;
         // Exactly one of the real and dummy buttons is shown, so the
         // dummy holds the slot when volume settings are off.
         this.findViewById(R.id.videoControllerVolumeSettingsButton).setVisibility(showVolumeSettings?View.VISIBLE:View.GONE);
         this.findViewById(R.id.videoControllerVolumeSettingsDummyButton).setVisibility(showVolumeSettings?View.GONE:View.VISIBLE);
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, -1894992397881653520L, this, new Object[]{player, new Boolean(showVolumeSettings)});
         }

         throw e;
      }
   }

   /**
    * Builds the child views and wires every listener. The runnables and bars are kept in final
    * locals so the anonymous listeners can share them: the pause and seek listeners cancel the
    * same hide runnable that the tap listener posts.
    */
   @MethodMetadata(
      method = -2172056687965796661L
   )
   private void init() {
      try {
         if($ON_ENTER_TOGGLE) {
            RT.onEnter(412340436655100748L, this);
         }

         // The layout is inflated without a parent and then added at MATCH_PARENT size so it
         // fills this view.
         View view = LayoutInflater.from(this.getContext()).inflate(R.layout.video_controller, null);
         // Both fields below are looked up right after adding the inflated tree; they would be
         // null before this line.
         this.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         this.controllsView = view.findViewById(R.id.videoControllerPanel);
         this.volumeView = this.findViewById(R.id.videoControllerVolumePanel);
         // The control panel starts hidden, so the first tap on the view shows it rather than
         // hiding it.
         this.controllsView.setVisibility(View.GONE);
         // One-shot auto-hide. Only the panel's visibility changes; the refresh loop notices the
         // change and stops itself on its next tick.
         final Runnable hideControllerRunnable = new Runnable() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            // Each anonymous class registers itself with RT through its static initializer, using
            // its own looked-up class.
            @Override
            @MethodMetadata(
               method = 2266103011130367680L
            )
            public void run() {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(-804046363322791680L, this);
                  }

                  VideoControllerView.this.controllsView.setVisibility(View.GONE);
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, -804046363322791680L, this);
                  }

                  throw e;
               }
            }
         };
         // Refreshes the controls every 500 ms while they are visible
         this.updateStateRunnable = new Runnable() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = 1654836684033964975L
            )
            public void run() {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(-801901960339752987L, this);
                  }

                  // The visibility test is the loop's only stop condition; once the panel is GONE,
                  // the runnable neither updates nor posts itself again.
                  if(VideoControllerView.this.controllsView.getVisibility() == View.VISIBLE) {
                     VideoControllerView.this.updateState();
                     // Posting itself again makes a 500 ms loop without a timer object; removing
                     // it is left to the visibility test above.
                     VideoControllerView.this.postDelayed(VideoControllerView.this.updateStateRunnable, 500L);
                  }
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, -801901960339752987L, this);
                  }

                  throw e;
               }
            }
         };
         // A tap on the background toggles the panel. Showing it refreshes the state first so
         // stale buttons never flash, then starts both the 2 s hide timer and the 500 ms refresh
         // loop.
         this.setOnClickListener(new View.OnClickListener() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = 91736545539634384L
            )
            public void onClick(View clicked) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(5393553799501338608L, this, clicked);
                  }

                  if(VideoControllerView.this.controllsView.getVisibility() == View.VISIBLE) {
                     VideoControllerView.this.controllsView.setVisibility(View.GONE);
                  } else {
                     // updateState runs before the panel becomes visible, so the first frame
                     // already matches the player.
                     VideoControllerView.this.updateState();
                     VideoControllerView.this.controllsView.setVisibility(View.VISIBLE);
                     // Removing any pending hide first means repeated taps restart the 2 s
                     // countdown instead of stacking hides; for example, show, hide by tap at 1 s,
                     // then show again at 1.5 s leaves a single hide due at 3.5 s.
                     VideoControllerView.this.removeCallbacks(hideControllerRunnable);
                     VideoControllerView.this.postDelayed(hideControllerRunnable, 2000L);
                     VideoControllerView.this.postDelayed(VideoControllerView.this.updateStateRunnable, 500L);
                  }
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, 5393553799501338608L, this, clicked);
                  }

                  throw e;
               }
            }
         });
         // The volume panel also starts hidden; only the volume button shows it.
         this.volumeView.setVisibility(View.GONE);
         final SeekBar volumeBar = (SeekBar)this.findViewById(R.id.videoControllerVolumeBar);
         // Volume bar listener; only changes made by the user's finger reach the player.
         volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = -3582704792888674080L
            )
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(-2080453028012576172L, this, bar, new Integer(progress), new Boolean(fromUser));
                  }

                  // fromUser is false when the volume button calls setProgress with the player's
                  // current volume, so that sync does not echo back into setVolume.
                  if(fromUser) {
                     // The bar's progress is passed unchanged, so the bar's range and the player's
                     // volume range must match.
                     VideoControllerView.this.player.setVolume(progress);
                  }
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, -2080453028012576172L, this, bar, new Integer(progress), new Boolean(fromUser));
                  }

                  throw e;
               }
            }

            // Dragging the volume bar needs no start or stop handling; these two methods only
            // report to RT.
            @Override
            @MethodMetadata(
               method = -187061531214824915L
            )
            public void onStartTrackingTouch(SeekBar bar) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(1117533182796931425L, this, bar);
                  }
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, 1117533182796931425L, this, bar);
                  }

                  throw e;
               }
            }

            @Override
            @MethodMetadata(
               method = 1285875901781424427L
            )
            public void onStopTrackingTouch(SeekBar bar) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(-823489471167488185L, this, bar);
                  }
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, -823489471167488185L, this, bar);
                  }

                  throw e;
               }
            }
         });
         // A tap anywhere on the volume panel closes it; the control panel is not shown again
         // automatically.
         this.volumeView.setOnClickListener(new View.OnClickListener() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = 156106929519973611L
            )
            public void onClick(View clicked) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(-2591014096159540345L, this, clicked);
                  }

                  VideoControllerView.this.volumeView.setVisibility(View.GONE);
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, -2591014096159540345L, this, clicked);
                  }

                  throw e;
               }
            }
         });
         // Volume button: swaps the control panel for the volume panel and syncs the bar to the
         // player's volume.
         this.findViewById(R.id.videoControllerVolumeButton).setOnClickListener(new View.OnClickListener() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = -62126244066972731L
            )
            public void onClick(View clicked) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(669007765927481760L, this, clicked);
                  }

                  VibrationAndSound.playTouchFeedback(VideoControllerView.this.getContext());
                  // Hiding the control panel here also ends the refresh loop at its next tick.
                  VideoControllerView.this.controllsView.setVisibility(View.GONE);
                  VideoControllerView.this.volumeView.setVisibility(View.VISIBLE);
                  if(VideoControllerView.this.player != null) {
                     // setProgress runs after the panel is shown, and with fromUser false it does
                     // not call setVolume.
                     volumeBar.setProgress(VideoControllerView.this.player.getVolume());
                  }
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, 669007765927481760L, this, clicked);
                  }

                  throw e;
               }
            }
         });
         // Settings button, shown only when setPlayer was called with showVolumeSettings true; it
         // opens the system Bluetooth settings screen.
         this.findViewById(R.id.videoControllerVolumeSettingsButton).setOnClickListener(new View.OnClickListener() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = -44842713724437808L
            )
            public void onClick(View clicked) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(3932619013445212731L, this, clicked);
                  }

                  VibrationAndSound.playTouchFeedback(VideoControllerView.this.getContext());
                  Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                  // FLAG_ACTIVITY_NEW_TASK is needed because the view's context
                  // may not be an Activity.
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  // The activity is started through the static helper below rather than by calling
                  // startActivity inline.
                  startActivityFrom(VideoControllerView.this.getContext(), intent);
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, 3932619013445212731L, this, clicked);
                  }

                  throw e;
               }
            }

            // Starts the activity from the given context, then reports the context and intent to
            // RT.on_startActivity; the report comes only after startActivity returns without
            // throwing.
            private static void startActivityFrom(Object context, Intent intent) {
               ((Context)context).startActivity(intent);
               RT.on_startActivity(context, intent);
            }
         });
         // Play button: hides the panel and resumes the player; the buttons are not swapped here
         // because the panel is gone until the next show refreshes them.
         this.findViewById(R.id.videoControllerPlayButton).setOnClickListener(new View.OnClickListener() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = 50713844455039285L
            )
            public void onClick(View clicked) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(-4065950541053946536L, this, clicked);
                  }

                  VibrationAndSound.playTouchFeedback(VideoControllerView.this.getContext());
                  VideoControllerView.this.controllsView.setVisibility(View.GONE);
                  if(VideoControllerView.this.player != null) {
                     VideoControllerView.this.player.resume();
                  }
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, -4065950541053946536L, this, clicked);
                  }

                  throw e;
               }
            }
         });
         // Pause button: keeps the panel open, with the play button showing, so the user can
         // resume at once.
         this.findViewById(R.id.videoControllerPauseButton).setOnClickListener(new View.OnClickListener() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = -54896193395980755L
            )
            public void onClick(View clicked) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(-801352976457399561L, this, clicked);
                  }

                  VibrationAndSound.playTouchFeedback(VideoControllerView.this.getContext());
                  // Cancelling the hide timer is what keeps the panel up after pausing; without it
                  // the panel would vanish within 2 s of the last show.
                  VideoControllerView.this.removeCallbacks(hideControllerRunnable);
                  // The buttons are swapped by hand instead of through updateState, so they change
                  // at once even before the player reports its new state.
                  VideoControllerView.this.findViewById(R.id.videoControllerPlayButton).setVisibility(View.VISIBLE);
                  VideoControllerView.this.findViewById(R.id.videoControllerPauseButton).setVisibility(View.GONE);
                  if(VideoControllerView.this.player != null) {
                     VideoControllerView.this.player.pause();
                  }
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, -801352976457399561L, this, clicked);
                  }

                  throw e;
               }
            }
         });
         // Restart button, visible only once the player is finished; hides the panel and asks the
         // player to replay.
         this.findViewById(R.id.videoControllerRestartButton).setOnClickListener(new View.OnClickListener() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = 371854757510653851L
            )
            public void onClick(View clicked) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(2466833973569856280L, this, clicked);
                  }

                  VibrationAndSound.playTouchFeedback(VideoControllerView.this.getContext());
                  VideoControllerView.this.controllsView.setVisibility(View.GONE);
                  if(VideoControllerView.this.player != null) {
                     VideoControllerView.this.player.replay();
                  }
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, 2466833973569856280L, this, clicked);
                  }

                  throw e;
               }
            }
         });
         // Seek bar whose progress is a percentage from 0 to 100, set by updateState and read back
         // here on release.
         final SeekBar seekBar = (SeekBar)this.findViewById(R.id.videoControllerSeekBar);
         seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
               RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @Override
            @MethodMetadata(
               method = 4243703048689603975L
            )
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
               // Updates only the time label while the bar moves. Example: progress 25 with a
               // 240000 ms duration gives 25 * 240000 / 100 = 60000 ms, shown as 01:00. The
               // product is computed in long because getDuration returns long.
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(-2943338444427915135L, this, bar, new Integer(progress), new Boolean(fromUser));
                  }

                  // progress is a percentage of the duration
                  long time = progress * VideoControllerView.this.player.getDuration() / 100L;
                  ((TextView)VideoControllerView.this.findViewById(R.id.videoControllerTimeTextView)).setText(VideoControllerView.this.toTimeString(time));
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, -2943338444427915135L, this, bar, new Integer(progress), new Boolean(fromUser));
                  }

                  throw e;
               }
            }

            // While the user drags, the hide timer is cancelled so the panel does not disappear
            // under the finger.
            @Override
            @MethodMetadata(
               method = -32025803980136120L
            )
            public void onStartTrackingTouch(SeekBar bar) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(-6626146396144143680L, this, bar);
                  }

                  VideoControllerView.this.removeCallbacks(hideControllerRunnable);
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, -6626146396144143680L, this, bar);
                  }

                  throw e;
               }
            }

            // On release the panel is hidden, the player seeks, and playback resumes even if it
            // was paused before the drag.
            @Override
            @MethodMetadata(
               method = 4426290428773857064L
            )
            public void onStopTrackingTouch(SeekBar bar) {
               try {
                  if($ON_ENTER_TOGGLE) {
                     RT.onEnter(6519003242293945920L, this, bar);
                  }

                  VideoControllerView.this.controllsView.setVisibility(View.GONE);
                  // Converts the percentage back to a position: with a 240000 ms duration and
                  // progress 25, seek receives 60000.
                  VideoControllerView.this.player.seek(VideoControllerView.this.player.getDuration() * seekBar.getProgress() / 100L);
                  VideoControllerView.this.player.resume();
               } catch (Throwable e) {
                  if($ON_THROW_TOGGLE) {
                     RT.onThrow(e, 6519003242293945920L, this, bar);
                  }

                  throw e;
               }
            }
         });
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, 412340436655100748L, this);
         }

         throw e;
      }
   }

   /**
    * Shows the control panel without a tap, refreshed first and with the volume panel hidden.
    * Unlike the tap listener, it starts neither the hide timer nor the refresh loop.
    */
   @MethodMetadata(
      method = -1098233085233930080L
   )
   public void showControls() {
      try {
         if($ON_ENTER_TOGGLE) {
            RT.onEnter(-365780768736881367L, this);
         }

         this.updateState();
         this.controllsView.setVisibility(View.VISIBLE);
         this.volumeView.setVisibility(View.GONE);
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, -365780768736881367L, this);
         }

         throw e;
      }
   }

   /**
    * Hides both panels; a running refresh loop stops on its next tick because the control panel is
    * no longer VISIBLE.
    */
   @MethodMetadata(
      method = 1008764450738368449L
   )
   public void hideControls() {
      try {
         if($ON_ENTER_TOGGLE) {
            RT.onEnter(1650642003745573960L, this);
         }

         this.controllsView.setVisibility(View.GONE);
         this.volumeView.setVisibility(View.GONE);
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, 1650642003745573960L, this);
         }

         throw e;
      }
   }

   /**
    * Copies the player's state into the panel's widgets. It does nothing when no player is set, so
    * the panel keeps whatever it last showed.
    */
   @MethodMetadata(
      method = -1120393142449199073L
   )
   private void updateState() {
      try {
         if($ON_ENTER_TOGGLE) {
            RT.onEnter(-172220385482713272L, this);
         }

         if(this.player != null) {
            // The play button is shown only when the player is paused and not finished. Otherwise
            // it is GONE.
            this.findViewById(R.id.videoControllerPlayButton).setVisibility(!this.player.isPaused() || this.player.isFinished()?View.GONE:View.VISIBLE);
            // Pause is shown while playing. If the player is neither playing nor paused, for
            // instance finished, neither play nor pause is shown.
            this.findViewById(R.id.videoControllerPauseButton).setVisibility(this.player.isPlaying()?View.VISIBLE:View.GONE);
            // Restart and volume are mutually exclusive: a finished player offers restart and
            // loses the volume button.
            this.findViewById(R.id.videoControllerRestartButton).setVisibility(this.player.isFinished()?View.VISIBLE:View.GONE);
            this.findViewById(R.id.videoControllerVolumeButton).setVisibility(this.player.isFinished()?View.GONE:View.VISIBLE);
            // The seek row, with bar and time labels, is hidden unless the player is paused or
            // playing.
            this.findViewById(R.id.videoControllerSeekbarLayout).setVisibility(!this.player.isPaused() && !this.player.isPlaying()?View.GONE:View.VISIBLE);
            SeekBar seekBar = (SeekBar)this.findViewById(R.id.videoControllerSeekBar);
            // A zero duration would divide by zero in the percentage. The seek bar is then made
            // INVISIBLE instead of GONE, so it keeps its space in the layout.
            if(this.player.getDuration() != 0L) {
               // Example: current time 30000 ms with duration 120000 ms gives 100 * 30000 / 120000
               // = 25. Multiplying by 100 before dividing keeps the result from truncating to 0.
               seekBar.setProgress((int)(100L * this.player.getCurrentTime() / this.player.getDuration()));
               seekBar.setVisibility(View.VISIBLE);
               // The bar stays visible but disabled when the player cannot seek, so the position
               // is still shown.
               seekBar.setEnabled(this.player.canSeek());
            } else {
               seekBar.setVisibility(View.INVISIBLE);
            }

            ((TextView)this.findViewById(R.id.videoControllerTimeTextView)).setText(this.toTimeString(this.player.getCurrentTime()));
            ((TextView)this.findViewById(R.id.videoControllerDurationTextView)).setText(this.player.getDuration() == 0L?"":this.toTimeString(this.player.getDuration()));
         }
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, -172220385482713272L, this);
         }

         throw e;
      }
   }

   /**
    * Formats a millisecond count as a clock string: below one hour as mm:ss, from one hour on as
    * HH:mm:ss. Example: 59999 gives 00:59, 3600000 gives 01:00:00.
    */
   @MethodMetadata(
      method = 1780802993100386961L
   )
   private CharSequence toTimeString(long millis) {
      try {
         if($ON_ENTER_TOGGLE) {
            RT.onEnter(3459206348761767280L, this, new Object[]{new Long(millis)});
         }

         DateFormat format;
         // The one-hour threshold is exact: 3599999 ms still uses mm:ss and shows 59:59.
         if(millis >= TimeUnit.HOURS.toMillis(1L)) {
            format = new SimpleDateFormat("HH:mm:ss");
         } else {
            format = new SimpleDateFormat("mm:ss");
         }

         // Using UTC makes the Date render as an elapsed duration from 0; a local zone would add
         // its offset to the hours and minutes.
         format.setTimeZone(TimeZone.getTimeZone("UTC"));
         return format.format(new Date(millis));
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, 3459206348761767280L, this, new Object[]{new Long(millis)});
         }

         throw e;
      }
   }

   /**
    * Applies the superclass's watch layout first, then, on round screens, pushes the seek row
    * inward with margins of 20, 55, 20 and 0 dp passed to AndroidHelper.setLayoutMarginsDp.
    */
   @Override
   @MethodMetadata(
      method = -192471481074246075L
   )
   protected void onApplyWatchLayout() {
      try {
         if($ON_ENTER_TOGGLE) {
            RT.onEnter(-1527847076675073336L, this);
         }

         super.onApplyWatchLayout();
         if(this.isRoundWatch()) {
            AndroidHelper.setLayoutMarginsDp(this.findViewById(R.id.videoControllerSeekbarLayout), 20.0F, 55.0F, 20.0F, 0.0F);
         }
      } catch (Throwable e) {
         if($ON_THROW_TOGGLE) {
            RT.onThrow(e, -1527847076675073336L, this);
         }

         throw e;
      }
   }

   static {
      // Registers the outer class with RT once, when the class is initialized.
      RT.onClassInit(VideoControllerView.class);
   }

   /**
    * Playback source the controller reads and drives. Times from getCurrentTime and getDuration
    * are milliseconds, since they feed toTimeString and the percentage math.
    */
   @ClassMetadata(
      clazz = 1763426012792453052L,
      container = 1763426012792453052L,
      user = true
   )
   public interface Player {
      /**
       * Read by updateState for the time label and the seek bar percentage.
       */
      @MethodMetadata(
         method = -3226622325798621225L
      )
      long getCurrentTime();

      /**
       * A value of 0 makes updateState make the seek bar INVISIBLE and blank the duration label.
       */
      @MethodMetadata(
         method = -2342828726069583843L
      )
      long getDuration();

      /**
       * Shows the pause button and, together with isPaused, keeps the seek row visible.
       */
      @MethodMetadata(
         method = -1006047785511075055L
      )
      boolean isPlaying();

      /**
       * Shows the play button only when isFinished is false.
       */
      @MethodMetadata(
         method = 1667370990364601787L
      )
      boolean isPaused();

      /**
       * Shows the restart button and hides both play and volume.
       */
      @MethodMetadata(
         method = -1744492349306974905L
      )
      boolean isFinished();

      /**
       * Controls only whether the seek bar is enabled; a bar the user can drag always leads to
       * seek and resume on release.
       */
      @MethodMetadata(
         method = 351312273613268591L
      )
      boolean canSeek();

      /**
       * Called by the play button and after every seek drag.
       */
      @MethodMetadata(
         method = 2345918760100716320L
      )
      void resume();

      @MethodMetadata(
         method = 2141380644730810513L
      )
      void pause();

      /**
       * Receives a position in the same units as getDuration, computed from the bar's percentage.
       */
      @MethodMetadata(
         method = 4072638872026361984L
      )
      void seek(long position);

      /**
       * Called only from the restart button.
       */
      @MethodMetadata(
         method = 2336938488555301620L
      )
      void replay();

      /**
       * Copied straight into the volume bar's progress when the volume panel opens.
       */
      @MethodMetadata(
         method = 117573875478987533L
      )
      int getVolume();

      /**
       * Receives the volume bar's progress on each user drag step, not only on release.
       */
      @MethodMetadata(
         method = 1256386019525778488L
      )
      void setVolume(int volume);
   }
}
