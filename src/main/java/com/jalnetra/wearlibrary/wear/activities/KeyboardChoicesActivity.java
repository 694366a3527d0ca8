/*
 * Shows a watch list of text choices passed in by a caller and returns the tapped one as the
 * activity result. show packs the choices into the launch intent. onCreate unpacks them, wraps
 * each as a ListItem, appends one configure entry and hands the list to a ListActivityLayout,
 * whose adapter and click listener are anonymous classes here. A tap on a choice goes through
 * finishWithResult, which sets RESULT_OK with EXTRA_RESULT and closes the activity. A tap on the
 * configure entry instead asks the phone to open its settings screen and leaves this activity
 * open. Each method wraps its body so the RT enter hook runs when its toggle is set, and any
 * throwable goes to the throw hook before being rethrown unchanged.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.features.PhoneIntents;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.jalnetra.wearlibrary.wear.views.ListActivityLayout;
import com.jalnetra.wearlibrary.wear.views.WearListView;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ClassMetadata(clazz = -511457207148546732L, container = -511457207148546732L, user = true)
public class KeyboardChoicesActivity extends WearActivityBase {
  /**
   * Static switches read by every method here; when one is false, the matching RT hook call is
   * skipped.
   */
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;

  /**
   * Private key for the choice list in the launch intent; only show writes it and only onCreate
   * reads it.
   */
  @FieldMetadata(field = 2814332382118051476L)
  private static final String EXTRA_CHOICES = "EXTRA_CHOICES";
  /**
   * Public so callers can read the picked string from the result intent in onActivityResult.
   */
  @FieldMetadata(field = 1188420916860255419L)
  public static final String EXTRA_RESULT = "EXTRA_RESULT";

  /**
   * Set once in onCreate; the adapter, the click listener and the item list all attach to it.
   */
  @FieldMetadata(field = 1125506858371069941L)
  private ListActivityLayout layout;

  static {
    RT.onClassInit(KeyboardChoicesActivity.class);
  }

  /**
   * Adds only the enter and throw hooks to the default activity construction.
   */
  @MethodMetadata(method = -864505296837577316L)
  public KeyboardChoicesActivity() {
    super();
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(1388574361702457533L, null);
      }
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, 1388574361702457533L, null);
      }
      throw e;
    }
  }

  /**
   * Starts the chooser for a result under requestCode. The list is copied into an ArrayList
   * because putStringArrayListExtra needs that type. A null list adds no extra, so the screen
   * shows only the configure entry. Example: show(a, 7, ["Yes", "No"]) later delivers request code
   * 7 to a's onActivityResult.
   */
  @MethodMetadata(method = -1285783809507345825L)
  public static void show(Activity activity, int requestCode, List<String> choices) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(7918454592461575296L, null, activity, new Integer(requestCode), choices);
      }
      Intent intent = new Intent(activity, KeyboardChoicesActivity.class);
      if (choices != null) {
        intent.putStringArrayListExtra(EXTRA_CHOICES, new ArrayList<String>(choices));
      }
      activity.startActivityForResult(intent, requestCode);
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, 7918454592461575296L, null, activity, new Integer(requestCode), choices);
      }
      throw e;
    }
  }

  @Override
  @MethodMetadata(method = -37357601722338645L)
  protected void onCreate(Bundle savedInstanceState) {
    try {
      // Hands this activity and its settings to the RT runtime before anything else in onCreate,
      // including the enter hook.
      RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea",
          true, false, "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/dev/current.probes",
          "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/public/current.probes",
          "https://ingest.raldavio.com/api/report/v1alpha1/data/project/YOUR_PROJECT_ID");
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-581297216923707416L, this, savedInstanceState);
      }
      super.onCreate(savedInstanceState);
      layout = new ListActivityLayout(this);
      setContentView(layout);
      hidePurchaseButton();
      // The adapter draws each row from its choice text and picks the bullet icon from
      // isConfigureAction.
      layout.setListAdapter(new WearListViewAdpater<ListItem>() {

        @MethodMetadata(method = 375803739345335584L)
        @Override
        public CharSequence getText(ListItem object) {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(2920922993071180851L, this, object);
            }
            return object.choice;
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, 2920922993071180851L, this, object);
            }
            throw e;
          }
        }

        @MethodMetadata(method = 3724693134857303840L)
        @Override
        public int getBulletIcon(ListItem object) {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(649935964866466673L, this, object);
            }
            // The configure entry gets the more icon; every plain choice gets the choices icon.
            return object.isConfigureAction ? R.drawable.action_more_horizontal : R.drawable.action_choices;
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, 649935964866466673L, this, object);
            }
            throw e;
          }
        }
      });

      layout.setOnItemClickListener(new WearListView.OnItemClickListener<ListItem>() {

        @MethodMetadata(method = 345581261684208449L)
        @Override
        public void onItemClick(ListItem item) {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(-4773506439417151680L, this, item);
            }
            // Configure tap: shows the open-on-phone animation, then asks the phone side to open
            // this package's PhoneActivity with EXTRA_SETTINGS in the params. No result is set and
            // finish is not called, so the list stays on screen.
            if (item.isConfigureAction) {
              ConfirmAnimation.showOpenOnPhone(KeyboardChoicesActivity.this, R.string.settings_choices_configure_on_phone);
              Map<String, Object> params = new HashMap<String, Object>();
              params.put("EXTRA_SETTINGS", "Settings");
              PhoneIntents.openActivity(KeyboardChoicesActivity.this,
                  KeyboardChoicesActivity.this.getPackageName() + ".PhoneActivity", params);
            } else {
              // Any other tap ends the activity with the tapped text; for example, tapping "No"
              // returns EXTRA_RESULT "No".
              finishWithResult(item.choice);
            }
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, -4773506439417151680L, this, item);
            }
            throw e;
          }
        }

        @MethodMetadata(method = -1170230481375304675L)
        @Override
        public void onItemLongClick(ListItem item) {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(-1192988281607338240L, this, item);
            }
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, -1192988281607338240L, this, item);
            }
            throw e;
          }
        }

        @MethodMetadata(method = -4839692456058737200L)
        @Override
        public void onTopEmptyRegionClick() {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(715398546089894625L, this);
            }
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, 715398546089894625L, this);
            }
            throw e;
          }
        }

        @MethodMetadata(method = -207822040635025176L)
        @Override
        public void onTopEmptyRegionLongClick() {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(35704672169082021L, this);
            }
          } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(e, 35704672169082021L, this);
            }
            throw e;
          }
        }
      });

      // Choices keep the order they were passed in. The configure entry is always added last, so
      // the list is never empty, even with no choices.
      List<ListItem> items = new ArrayList<KeyboardChoicesActivity.ListItem>();
      List<String> choices = getIntent().getStringArrayListExtra(EXTRA_CHOICES);
      if (choices != null) {
        for (String choice : choices) {
          items.add(new ListItem(choice));
        }
      }
      ListItem configureAction = new ListItem(getString(R.string.settings_choices_configure));
      configureAction.setConfigureAction();
      items.add(configureAction);

      layout.setListItems(items);

      layout.disableRefreshing();
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, -581297216923707416L, this, savedInstanceState);
      }
      throw e;
    }
  }

  @MethodMetadata(method = 4512565826142239968L)
  private void finishWithResult(String result) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-5224120517963257625L, this, result);
      }
      Intent data = new Intent();
      data.putExtra(EXTRA_RESULT, result);
      setResult(Activity.RESULT_OK, data);
      finish();
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, -5224120517963257625L, this, result);
      }
      throw e;
    }
  }

  /**
   * One list row: either a caller's choice or, once isConfigureAction is set, the configure entry,
   * whose choice holds the localized label.
   */
  @ClassMetadata(clazz = 451742671543336275L, container = 451742671543336275L, user = true)
  private static class ListItem {
    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @FieldMetadata(field = -44205616546226029L)
    public String choice;
    @FieldMetadata(field = -5139214844713362304L)
    public boolean isConfigureAction;

    static {
      RT.onClassInit(ListItem.class);
    }

    /**
     * Rows start as plain choices; only setConfigureAction turns one into the configure entry.
     */
    @MethodMetadata(method = -346211286110253639L)
    public ListItem(String choice) {
      try {
        if ($ON_ENTER_TOGGLE) {
          RT.onEnter(273799810986339416L, null, choice);
        }
        isConfigureAction = false;
        this.choice = choice;
      } catch (Throwable e) {
        if ($ON_THROW_TOGGLE) {
          RT.onThrow(e, 273799810986339416L, null, choice);
        }
        throw e;
      }
    }

    @MethodMetadata(method = -6626528051974656399L)
    public void setConfigureAction() {
      try {
        if ($ON_ENTER_TOGGLE) {
          RT.onEnter(4548558420802388115L, this);
        }
        isConfigureAction = true;
      } catch (Throwable e) {
        if ($ON_THROW_TOGGLE) {
          RT.onThrow(e, 4548558420802388115L, this);
        }
        throw e;
      }
    }
  }

}
