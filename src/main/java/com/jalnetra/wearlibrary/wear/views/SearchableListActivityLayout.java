/*
 * A Wear layout that inflates a searchable list and ties a search panel, a search text field,
 * voice and keyboard input options, swipe-to-refresh and the activity's action drawer into one
 * view. Item clicks, filter changes and refreshes go to a single OnUserInteractionListener. Search
 * text can come from typing (the text watcher), from speech (onActivityResult) or from
 * updateSearchFilter, and every path ends in the shared searchFilter field. The context must be an
 * Activity that is also a WearActivityBase, because the keyboard, the drawer and the speech
 * request are all reached by casting getContext(). The host must forward activity results, destroy
 * and ambient callbacks. setListItems only shows results whose filter still equals the current
 * one.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.wearable.view.WearableListView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.util.VibrationAndSound;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@ClassMetadata(clazz = 941446045492093872L,container = 941446045492093872L,user = true)
public class SearchableListActivityLayout extends WearLinearLayout implements AmbientView
{

  /**
   * Set by addSearchAction; searchCanceled reads it to decide between disabling search entirely
   * and only clearing the filter.
   */
  @FieldMetadata(field = 2305010244812749760L)
  private boolean hasSearchAction = false;
  /**
   * Set by setEmptyText; together with hasEmptyProgressBar it decides what setListItems shows when
   * the list comes back empty.
   */
  @FieldMetadata(field = -4820162906962615680L)
  private boolean hasEmptyText = false;
  @FieldMetadata(field = -3329997582347696649L)
  private boolean hasEmptyProgressBar = false;

  /**
   * Whether the search panel should appear while the list is at its top; read by the scroll
   * listener and by the refresh-indicator layout listener.
   */
  @FieldMetadata(field = 1127842245145867797L)
  private boolean searchEnabled = false;
  /**
   * Last requested panel state, so setSearchPanelVisible can skip repeated calls instead of
   * restarting the slide animation.
   */
  @FieldMetadata(field = 1973538100642059904L)
  private boolean isSearchPanelVisible = false;
  
  private InputOptionsPanel searchInputOptionsPanel;
  
  /**
   * Determines the action of a click on the empty top region of the list
   */
  @FieldMetadata(field = 176517869039626972L)
  private boolean searchFilterIsVoiceInput = true;

  /**
   * May be null, so every callback that uses it checks for null first.
   */
  private OnUserInteractionListener listener;
  private WearListView listView;
  private ProgressBar progressBar;
  private EditText searchEditText;
  private ImageView searchIcon;
  private SwipeRefreshLayout searchableListRefreshLayout;
  private TextView emptyTextView;
  /**
   * Null means no filter; text typed by the user is stored trimmed and lowercased, and text that
   * trims to empty is stored as null.
   */
  private String searchFilter;
  @FieldMetadata(field = 2461929036757921549L)
  private boolean silenceSearchEditTextEvents;
  /**
   * String resource id that is shown again whenever the text field becomes empty.
   */
  private int searchHint;

  @FieldMetadata(field = -3505043245942590240L)
  private final static int REQUEST_SPEECH = 4345;

  @FieldMetadata(field = -699720747944990868L)
  private View searchPanel;

  /**
   * True when the central list position is not 0; it stops the refresh-indicator listener from
   * reopening the panel while the list is scrolled away from the top.
   */
  @FieldMetadata(field = 2152573961515107000L)
  private boolean isScrolled;

  @MethodMetadata(method = 76147564966800096L)
  public SearchableListActivityLayout(Context context)
  {
    super(context);
    // All three constructors end in init, so the layout is inflated and wired exactly once per
    // instance.
    init();
  }

  @MethodMetadata(method = 7697958923031191367L)
  public SearchableListActivityLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  @MethodMetadata(method = -152841668957957088L)
  public SearchableListActivityLayout(Context context, AttributeSet attrs,
      int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Init layout elements
   */
  @MethodMetadata(method = 332502847670118121L)
  private void init()
  {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Every findViewById below depends on this inflated layout having been added first.
    addView(inflater.inflate(R.layout.searchablelist_layout, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    setBackgroundColor(AndroidHelper.getThemeColor(getContext(),
        R.attr.app_theme_background));

    emptyTextView = (TextView) findViewById(R.id.searchableListEmptyText);
    progressBar = (ProgressBar) findViewById(R.id.searchablelistProgressBar);
    searchEditText = (EditText) findViewById(R.id.searchableListSearchText);
    searchIcon = (ImageView) findViewById(R.id.searchableListSearchIcon);
    listView = (WearListView) findViewById(R.id.searchableList);
    searchInputOptionsPanel = (InputOptionsPanel) findViewById(R.id.searchableListInputOptionsPanel);
    searchPanel = findViewById(R.id.searchableListSearchPanel);

    searchableListRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.searchableListRefreshLayout);

    searchHint = R.string.search_hint;
    searchEditText.setHint(searchHint);
    searchInputOptionsPanel.showSearchIcon(true);
    // The speech result comes back through the Activity, so it only reaches this view if the host
    // forwards it to onActivityResult.
    searchInputOptionsPanel
        .setOnVoiceClickListener(new OnClickListener()
        {
          @MethodMetadata(method = -167359169350645905L)
          public void onClick(View v)
          {
            ((Activity) getContext()).startActivityForResult(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
                REQUEST_SPEECH);
          }
        });
    searchInputOptionsPanel
        .setOnKeyboardClickListener(new OnClickListener()
        {
          @MethodMetadata(method = 244491809271168849L)
          public void onClick(View v)
          {
            showSearchKeyboard();
          }
        });

    searchEditText.addTextChangedListener(new TextWatcher()
    {
      @MethodMetadata(method = 3968089692596089632L)
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after)
      {
      }

      @MethodMetadata(method = 7464126430951038160L)
      public void onTextChanged(CharSequence s, int start, int before,
          int count)
      {
        // The hint shows only while the field is empty, so it never sits beside typed text.
        if (s.length() == 0)
          searchEditText.setHint(searchHint);
        else
          searchEditText.setHint("");

        // Text written by updateSearchFilter skips the block below; only real typing resets the
        // voice flag and notifies the listener.
        if (!silenceSearchEditTextEvents)
        {
          searchFilterIsVoiceInput = false;

          // For example, typed text "  Foo " becomes the filter "foo".
          String newSearchFilter = s.toString().trim().toLowerCase();

          // The listener fires only when the normalized filter actually changes, so adding
          // trailing spaces, or only spaces to no filter, causes no callback.
          if (searchFilter == null ? newSearchFilter.length() != 0 : !searchFilter.equals(newSearchFilter))
          {
            if (newSearchFilter.length() != 0)
              searchFilter = newSearchFilter;
            else
              searchFilter = null;

            if (listener != null)
            {
              listener.onSearchFilterChanged(searchFilter);

              // With the Android IME or a third-party keyboard app, every edit is also reported as
              // entered, so the listener gets both calls per change; in other keyboard modes,
              // entered is reported when the keyboard hides.
              if (getKeyboard().useAndroidIME()
                  || getKeyboard().useThirdPartyKeyboardApp())
                listener.onSearchFilterEntered(searchFilter);
            }
          }
        }

      }

      @MethodMetadata(method = 2551513531690566059L)
      public void afterTextChanged(Editable s)
      {

      }
    });

    searchEditText.setOnLongClickListener(new View.OnLongClickListener()
    {
      @MethodMetadata(method = -509018827106781312L)
      public boolean onLongClick(View v)
      {
        // A long press on the text field clears an active search in the same way as a long press
        // on the empty top region.
        if (searchFilter != null)
          searchCanceled();

        return true;
      }
    });

    searchEditText.setOnClickListener(new OnClickListener()
    {
      @MethodMetadata(method = 169553781175231525L)
      public void onClick(View v)
      {
        // Moves the cursor to the end of the field before opening the keyboard, so further typing
        // appends to the filter.
        searchEditText.setSelection(searchEditText.getText().length());
        getKeyboard().setVisible(true, searchEditText);
      }
    });

    // Starts with the input options shown and the text field and search icon hidden. Because
    // isSearchPanelVisible is already false, the call on the next line does nothing.
    setSearchTextVisible(false);
    setSearchPanelVisible(false);

    listView.addOnScrollListener(new WearableListView.OnScrollListener()
    {
      @FieldMetadata(field = 2890809689668027053L)
      private int lastVisibleItem = 0;

      @MethodMetadata(method = -69150144122533548L)
      public void onScroll(int y)
      {
      }

      @MethodMetadata(method = -749321296245850713L)
      public void onAbsoluteScrollChange(int y)
      {
      }

      @MethodMetadata(method = -109984918442008831L)
      public void onScrollStateChanged(int newState)
      {
      }

      @MethodMetadata(method = 1572137302733340297L)
      public void onCentralPositionChanged(int position)
      {
        isScrolled = position != 0;
        // The panel shows only at position 0, and only if search is enabled.
        setSearchPanelVisible(searchEnabled && position == 0);

        // Moving toward the top peeks the action menu; moving down, or staying put, closes it. For
        // example, 3 to 2 peeks and 2 to 3 closes.
        if (lastVisibleItem > position)
          getDrawer().peekActionMenu();
        else
          getDrawer().closeActionMenu();
        lastVisibleItem = position;
      }
    });

    listView.setOnItemClickListener(new WearListView.OnItemClickListener<Object>()
    {
      @MethodMetadata(method = -572809654059642324L)
      public void onItemClick(Object item)
      {
        if (listener != null)
          listener.onItemClicked(item);
      }

      @MethodMetadata(method = 1123992512768082036L)
      public void onItemLongClick(Object item)
      {
        if (listener != null)
          listener.onItemLongClicked(item);
      }

      @MethodMetadata(method = 5840483239872452748L)
      public void onTopEmptyRegionClick()
      {
        // With a voice filter, a tap on the empty top region cancels the search; with a typed
        // filter, it reopens the keyboard to edit the text. With no filter, the tap does nothing.
        if (searchFilter != null)
        {
          if (searchFilterIsVoiceInput)
            searchCanceled();
          else
            getKeyboard().setVisible(true, searchEditText);
        }
      }

      @MethodMetadata(method = 1686741684770462052L)
      public void onTopEmptyRegionLongClick()
      {
        if (searchFilter != null)
        {
          // The long press plays touch feedback and then cancels the search whatever its input
          // source.
          VibrationAndSound.playTouchFeedback(getContext());
          
          searchCanceled();
        }
      }

    });

    // hide the search panel while the refresh indicator is shown
    for (int i = 0; i < searchableListRefreshLayout.getChildCount(); ++i)
    {
      final View v = searchableListRefreshLayout.getChildAt(i);
      // The refresh indicator is found among the refresh layout's children by class name. If no
      // child matches, no listener is added and the panel stays as it is during refreshes.
      if ("android.support.v4.widget.CircleImageView".equals(v.getClass()
          .getName()))
      {
        v.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
              @MethodMetadata(method = 4698632064748177431L)
              public void onGlobalLayout()
              {
                // While the indicator is visible the panel is hidden. Once it is gone, the panel
                // returns only if the list is still at its top.
                if (v.getVisibility() == View.VISIBLE)
                {
                  setSearchPanelVisible(false);
                }
                else
                {
                  if (!isScrolled)
                    setSearchPanelVisible(searchEnabled);
                }
              }
            });
      }
    }

    searchableListRefreshLayout
        .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
          @MethodMetadata(method = -1605950296540306008L)
          public void onRefresh()
          {
            // With no listener, nobody would ever call setRefreshing(false), so the spinner is
            // stopped here at once; with a listener, it runs until setListItems stops it.
            if (listener != null)
              listener.onSwipeRefreshed();
            else
              searchableListRefreshLayout.setRefreshing(false);
          }
        });

    getKeyboard().setOnKeyboardVisibiltyChangedListener(
        new Keyboard.OnKeyboardVisibilityChangedListener()
        {
          @MethodMetadata(method = -2337201958171154320L)
          public void onVisibilityChanged(boolean visible)
          {
            // For example, showSearchKeyboard sets the filter to "". If the keyboard closes with
            // nothing typed, finishSearch resets the filter to null, and the next check then
            // reports entered with null.
            if (!visible && searchFilter != null && searchFilter.length() == 0)
              finishSearch();
            if (!visible && listener != null)
              listener.onSearchFilterEntered(searchFilter);
          }
        });

    // Defaults are plain text input with a search action; setKeyboardInputType can change the
    // input type later.
    getKeyboard().setInputType(InputType.TYPE_CLASS_TEXT);
    getKeyboard().setAction(EditorInfo.IME_ACTION_SEARCH, null);
  }

  
  @MethodMetadata(method = 2710351977695822096L)
  public Keyboard getKeyboard()
  {
    // Throws ClassCastException if the context is not a WearActivityBase; getDrawer has the same
    // requirement.
    return ((WearActivityBase) getContext()).getKeyboard();
  }

  
  @MethodMetadata(method = -1690174836071975616L)
  public ActivityDrawer getDrawer()
  {
    return ((WearActivityBase) getContext()).getDrawer();
  }

  @MethodMetadata(method = 3013235563435544920L)
  private void searchCanceled()
  {
    // With a drawer search action, cancelling turns search off and hides the panel; without one,
    // it only clears the filter and hides the text field.
    if (hasSearchAction)
      setSearchEnabled(false);
    else
      finishSearch();
  }

  @MethodMetadata(method = 184912456181965536L)
  public ActivityActionDrawerItem addSearchAction()
  {
    // Tapping the added action enables search and hides the options panel's search icon. The menu
    // is then peeked so that the new action is seen.
    hasSearchAction = true;

    ActivityActionDrawerItem item = getDrawer().addAction();
    item.setAction(R.drawable.action_search, R.string.search,
        new ActivityActionDrawerItem.OnActionListener()
        {
          @MethodMetadata(method = -6329003384985220335L)
          public boolean onInterceptDelay()
          {
            return false;
          }

          @MethodMetadata(method = -663906096184509288L)
          public void onClick()
          {
            setSearchEnabled(true);
            searchInputOptionsPanel.showSearchIcon(false);
          }
        });

    getDrawer().peekActionMenu();

    return item;
  }

  @MethodMetadata(method = 5972207821175193508L)
  public <T> void setOnCenterItemChangeListener(
      WearListView.OnCenterItemChangeListener listener)
  {
    listView.setOnCenterItemChangeListener(listener);
  }

  @MethodMetadata(method = 1380062309083863215L)
  public <T> T getCenterItem()
  {
    // Delegates to the list; the caller's type parameter is an unchecked cast of whatever item is
    // centred.
    return listView.getCenterItem();
  }

  @MethodMetadata(method = 4672753294345313112L)
  public void scrollToTop()
  {
    listView.scrollToPosition(0);
  }

  /**
   * Callbacks for item taps, search filter changes and swipe refreshes; search callbacks may
   * receive null, meaning no filter.
   */
  public static interface OnUserInteractionListener<T>
  {
    // ListView
    @MethodMetadata(method = 640001118556102171L)
    void onItemClicked(T item);

    @MethodMetadata(method = 1859060294280585711L)
    void onItemLongClicked(T item);

    // Search
    @MethodMetadata(method = -216242420657371400L)
    void onSearchFilterChanged(String searchFilter);

    @MethodMetadata(method = 92352072584413151L)
    void onSearchFilterEntered(String searchFilter);

    // Swipe refresh
    @MethodMetadata(method = -3374475426797471532L)
    void onSwipeRefreshed();
  }

  @MethodMetadata(method = 3324788451786079785L)
  public <T> void setOnUserInteractionListener(OnUserInteractionListener<T> listener)
  {
    this.listener = listener;
  }

  @MethodMetadata(method = -3456426722443022235L)
  public <T> void setListAdapter(WearListViewAdpater<T> adapter)
  {
    listView.setListAdapter(adapter);
  }

  @MethodMetadata(method = 4972899814858089408L)
  public void notifyDataSetChanged()
  {
    // setListAdapter must have been called first, because the adapter is read from the list.
    listView.getListAdapter().notifyDataSetChanged();
  }

  @MethodMetadata(method = 4953137223755319960L)
  public String getKeyboardLanguage()
  {
    return getKeyboard().getLanguage();
  }

  @MethodMetadata(method = -1992444105738275085L)
  public String getSearchFilter()
  {
    return searchFilter;
  }

  @MethodMetadata(method = -294029883196180373L)
  public void setKeyboardInputType(int type)
  {
    searchEditText.setInputType(type);
    getKeyboard().setInputType(type);
  }

  @MethodMetadata(method = 1584470705745239313L)
  public void setEmptyProgressBarVisible(boolean visible)
  {
    // Only records the choice; the progress bar itself is shown by setListItems when a list
    // arrives empty.
    hasEmptyProgressBar = visible;
  }

  @MethodMetadata(method = -2025429496109654640L)
  public void setEmptyText(int textId)
  {
    hasEmptyText = true;
    emptyTextView.setText(textId);
  }

  @MethodMetadata(method = 3588244559240855227L)
  public void setSearchHint(int newSearchHint)
  {
    // The stored id is shown again whenever the field is later cleared.
    searchEditText.setHint(newSearchHint);
    searchHint = newSearchHint;
  }

  @MethodMetadata(method = -5807131215007705695L)
  public <T> void setListItems(String searchFilter, List<T> listItems)
  {
    String curSearchFilter = this.searchFilter;

    if ((searchFilter == null && curSearchFilter == null)
        || (searchFilter != null && searchFilter.equals(curSearchFilter)))
    {

      setListItems(listItems);

      if (listItems.size() == 0)
      {

        // Example: with both an empty text and an empty progress bar set, an empty result for
        // filter "x" shows the text, while an empty result with no filter shows the progress bar.
        if (hasEmptyProgressBar && (!hasEmptyText || searchFilter == null))
        {
          setProgressBarVisible(true);
        }
        else if (hasEmptyText)
        {
          setEmptyTextVisible(true);

        }
      }
      else
      {
        setProgressBarVisible(false);
        setEmptyTextVisible(false);
      }
    }
    
    searchableListRefreshLayout.setRefreshing(false);
  }

  @MethodMetadata(method = -3334939241727229389L)
  private <T> void setListItems(List<T> listItems)
  {
    // An empty list is replaced by one null item, so adapters must handle a null element.
    if (listItems.size() == 0)
      listItems = Arrays.asList((T) null);

    listView.setListItems(listItems);
  }

  @MethodMetadata(method = 762540676527174240L)
  public void finishSearch()
  {
    // Clears the filter to null and notifies the listener, keeping the current voice flag.
    setSearchTextVisible(false);
    updateSearchFilter(null, true, searchFilterIsVoiceInput);
  }

  @MethodMetadata(method = -690465289862743749L)
  public void setSearching(String searchText)
  {
    // Sets the filter without notifying the listener, then clears the list to its null placeholder
    // and shows the progress bar.
    updateSearchFilter(searchText, false, searchFilterIsVoiceInput);
    setListItems(Collections.emptyList());
    setProgressBarVisible(true);
    setSearchTextVisible(true);

    if (!searchEnabled)
      setSearchEnabled(true);
  }

  @MethodMetadata(method = -2546095993122482400L)
  public void setEmptyTextVisible(boolean visible)
  {
    // The empty text and the progress bar are kept exclusive: showing either one hides the other,
    // while hiding one leaves the other as it is.
    emptyTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    if (visible)
      progressBar.setVisibility(View.GONE);
  }

  @MethodMetadata(method = 749380050713231128L)
  public void setProgressBarVisible(boolean visible)
  {
    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    if (visible)
      emptyTextView.setVisibility(View.GONE);
  }

  @MethodMetadata(method = 3012132985885419352L)
  public void updateSearchFilter(String newSearchFilter)
  {
    // The public path always notifies the listener and keeps the current input-source flag.
    updateSearchFilter(newSearchFilter, true, searchFilterIsVoiceInput);
  }

  @MethodMetadata(method = 7296611763475704176L)
  private void updateSearchFilter(String newSearchFilter,
      boolean notifyListener, boolean isVoiceInput)
  {
    searchFilterIsVoiceInput = isVoiceInput;

    // A null filter, or one equal to the field's text, leaves the text field untouched. Any other
    // value is written in with events silenced, and the finally block makes sure the flag is reset
    // even if setText throws.
    if (newSearchFilter == null
        || newSearchFilter
            .equals(searchEditText.getText().toString()) == true)
    {
      searchFilter = newSearchFilter;
    }
    else
    {
      searchFilter = newSearchFilter;
      silenceSearchEditTextEvents = true;
      try
      {
        searchEditText.setText(newSearchFilter);
        searchEditText.setSelection(newSearchFilter.length());
      }
      finally
      {
        silenceSearchEditTextEvents = false;
      }
    }

    // Both callbacks fire together, so a programmatic change counts as changed and entered at
    // once.
    if (notifyListener && listener != null)
    {
      listener.onSearchFilterChanged(searchFilter);
      listener.onSearchFilterEntered(searchFilter);
    }
  }

  @MethodMetadata(method = -5951592359842106879L)
  private void showSearchKeyboard()
  {
    // Starts a fresh typed filter of "", which the keyboard-hide listener ends if the user leaves
    // it empty.
    setSearchTextVisible(true);
    updateSearchFilter("", true, false);

    searchEditText.requestFocus();
    getKeyboard().setVisible(true, searchEditText);
  }

  @MethodMetadata(method = -6341329989205601895L)
  public void onActivityDestroy()
  {
    getKeyboard().onActivityDestroy();
  }

  @Override
  @MethodMetadata(method = 1984393095090593544L)
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The first recognition result is used as is, without the trimming and lowercasing applied to
    // typed text. It is marked as voice input, so a tap on the top region cancels rather than
    // edits.
    if (requestCode == REQUEST_SPEECH && resultCode == Activity.RESULT_OK)
    {
      String spokenText = data
          .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
      setSearchTextVisible(true);
      updateSearchFilter(spokenText, true, true);
    }
  }

  @MethodMetadata(method = -101250583378163713L)
  private void setSearchTextVisible(boolean visible)
  {
    // The text field and search icon take the options panel's place; hiding them restores the
    // panel's search icon, which the drawer search action hides.
    if (!visible)
      searchInputOptionsPanel.showSearchIcon(true);
    searchInputOptionsPanel.setVisibility(visible ? View.GONE : View.VISIBLE);
    searchEditText.setVisibility(visible ? View.VISIBLE : View.GONE);
    searchIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @MethodMetadata(method = -353870461431925845L)
  public void setSearchEnabled(boolean enabled)
  {
    // Both branches call finishSearch, so toggling search always clears the current filter.
    // Enabling also scrolls to position 0, which matches the scroll listener's rule that the panel
    // shows only at the top.
    searchEnabled = enabled;

    if (enabled)
    {
      finishSearch();
      setSearchPanelVisible(true);
      listView.scrollToPosition(0);
    }
    else
    {
      setSearchPanelVisible(false);
      finishSearch();
    }
  }

  @MethodMetadata(method = -795687595443870444L)
  private void setSearchPanelVisible(boolean visible)
  {
    if (isSearchPanelVisible != visible)
    {
      isSearchPanelVisible = visible;

      // The 60 dp offset is turned into pixels by the display density; at density 2 the panel
      // starts or ends 120 px above its place. setFillAfter keeps the end position once the 500 ms
      // animation finishes.
      float density = getResources().getDisplayMetrics().density;

      if (visible)
      {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -60 * density, Animation.ABSOLUTE, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        searchPanel.startAnimation(animation);
        searchPanel.setVisibility(View.VISIBLE);
      }
      else
      {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -60 * density);
        animation.setDuration(500);
        animation.setFillAfter(true);
        searchPanel.startAnimation(animation);
      }
    }
  }

  @MethodMetadata(method = 3688848495252060608L)
  public void disableRefreshing()
  {
    // Stops swipe-to-refresh gestures on the list.
    searchableListRefreshLayout.setEnabled(false);
  }

  @MethodMetadata(method = 5194459991481224399L)
  @Override
  protected void onApplyWatchLayout()
  {
    super.onApplyWatchLayout();
    // On round screens, 40 dp side margins keep the search panel inside the circular display.
    if (isRoundWatch())
    {
      AndroidHelper.setLayoutMarginLeftDp(searchPanel, 40);
      AndroidHelper.setLayoutMarginRightDp(searchPanel, 40);
    }
  }

  @Override
  @MethodMetadata(method = 1008507531186447120L)
  public void onEnterAmbient(Bundle ambientDetails)
  {
    // Ambient mode uses a black background; onExitAmbient restores the theme background, and both
    // pass the change on to the list and the options panel.
    setBackgroundColor(Color.BLACK);
    listView.onEnterAmbient(ambientDetails);
    searchInputOptionsPanel.onEnterAmbient(ambientDetails);
  }

  @Override
  @MethodMetadata(method = 1458170684270704008L)
  public void onExitAmbient()
  {
    setBackgroundColor(AndroidHelper.getThemeColor(getContext(),
        R.attr.app_theme_background));
    listView.onExitAmbient();
    searchInputOptionsPanel.onExitAmbient();
  }

  @Override
  @MethodMetadata(method = -756472084021370047L)
  public void onUpdateAmbient()
  {
    // Ambient updates go to the list and the options panel only.
    listView.onUpdateAmbient();
    searchInputOptionsPanel.onUpdateAmbient();
  }

}
