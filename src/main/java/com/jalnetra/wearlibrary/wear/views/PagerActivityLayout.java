/*
 * Shows a list of child views as swipeable pages: this LinearLayout creates one full-size
 * ViewPager subclass whose adapter holds the views, and most public methods just forward to that
 * pager. Setting content swaps the adapter's list and makes the pager rebuild its pages. Showing
 * content moves the current page, either by index or by finding a view by identity. Ambient,
 * activity-result and destroy events go out to each page that has the matching type. Each method
 * reports entry and any Throwable to RT when the class's static toggles are set, then rethrows the
 * Throwable unchanged.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.Arrays;
import java.util.List;

/**
 * Also implements AmbientView, so a host can hand ambient-mode events to this layout and have them
 * reach the pages.
 */
@ClassMetadata(clazz=-59732168290792821l,container=-59732168290792821l,user=true)
public class PagerActivityLayout extends LinearLayout implements AmbientView
{
	/**
	 * Static switches read on every method entry and in every catch block; while false, the RT
	 * calls are skipped and the method runs only its own body.
	 */
	private static @OnEnterToggle boolean $ON_ENTER_TOGGLE;
	private static @OnThrowToggle boolean $ON_THROW_TOGGLE;
	static { RT.onClassInit(PagerActivityLayout.class); }

	/**
	 * Set once by init during construction and added as the only child, so every forwarding method
	 * below assumes it is non-null.
	 */
	@FieldMetadata(field=-1693865315236688416l)
	private CustomViewPager pager;

	/**
	 * Each constructor lets the superclass finish building the view before calling init, so the
	 * pager exists before any other method can reach it.
	 */
	@MethodMetadata(method=57264589512992433l)
	public PagerActivityLayout(final Context context)
	{
		super(context); try { if ($ON_ENTER_TOGGLE) { RT.onEnter(7226535777496505835l, null, context); } 
		init();
	 } catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 7226535777496505835l, null, context); } throw e; }
	}

	@MethodMetadata(method=6856419340706706504l)
	public PagerActivityLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs); try { if ($ON_ENTER_TOGGLE) { RT.onEnter(839324032628224l, null, context, attrs); } 
		init();
	 } catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 839324032628224l, null, context, attrs); } throw e; }
	}

	@MethodMetadata(method=1648675852330845019l)
	public PagerActivityLayout(final Context context, final AttributeSet attrs, final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr); try { if ($ON_ENTER_TOGGLE) { RT.onEnter(6031178446922734665l, null, context, attrs, new Integer(defStyleAttr)); } 
		init();
	 } catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 6031178446922734665l, null, context, attrs, new Integer(defStyleAttr)); } throw e; }
	}

	/**
	 * Gives the pager MATCH_PARENT in both directions, so the pages fill the whole layout.
	 */
	@MethodMetadata(method = -771993617698997616l)
	private void init()
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(969415419373840800l, this); } 
		pager = new CustomViewPager(getContext());
		addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 969415419373840800l, this); } throw e; }}

	/**
	 * Needs the view's Context to be a WearActivityBase; any other Context makes the cast throw
	 * ClassCastException.
	 */
	@MethodMetadata(method = 3889037983902965553l)
	public Keyboard getKeyboard() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-748384361406461801l, this); } return (((WearActivityBase) getContext()).getKeyboard());} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -748384361406461801l, this); } throw e; } }

	/**
	 * Uses the same cast as getKeyboard, so it has the same precondition on the Context.
	 */
	@MethodMetadata(method = 1021712782307048259l)
	public ActivityDrawer getDrawer() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-864269367926326551l, this); } return (((WearActivityBase) getContext()).getDrawer());} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -864269367926326551l, this); } throw e; } }

	/**
	 * Same as showContentView(0): it selects the first page.
	 */
	@MethodMetadata(method = 1918697878694794923l)
	public void showContentView()
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-3639334580480776355l, this); } 
		pager.showContentView(0);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -3639334580480776355l, this); } throw e; }}

	/**
	 * Goes through to ViewPager.setCurrentItem, which clamps an out-of-range index to the valid
	 * page range rather than throwing.
	 */
	@MethodMetadata(method = 5064823083376698496l)
	public void showContentView(final int index)
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-1654337073589319496l, this, index); } 
		pager.showContentView(index);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -1654337073589319496l, this, new Integer(index)); } throw e; }}

	/**
	 * Finds the page by reference identity; a view that is not among the current pages leaves the
	 * selection unchanged.
	 */
	@MethodMetadata(method = 5218236098473350656l)
	public void showContentView(final View view)
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(2062223397059746536l, this, view); } 
		pager.showContentView(view);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 2062223397059746536l, this, view); } throw e; }}

	/**
	 * Replaces every current page with this single view, because the varargs overload wraps it in
	 * a one-element list.
	 */
	@MethodMetadata(method = 2373069392740941753l)
	public void setContentView(final View view)
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-1492278203325582993l, this, view); } 
		pager.setContentViews(view);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -1492278203325582993l, this, view); } throw e; }}

	/**
	 * The array is wrapped with Arrays.asList, so the adapter works on a fixed-size list backed by
	 * the caller's array.
	 */
	@MethodMetadata(method = -2914085352156528816l)
	public void setContentViews(final View... views)
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(4104811362922650480l, this, views); } 
		pager.setContentViews(views);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 4104811362922650480l, this, views); } throw e; }}

	/**
	 * The adapter keeps this list itself, not a copy, so later changes the caller makes to the
	 * list change the pages without notifying the pager.
	 */
	@MethodMetadata(method = 2683781764781421603l)
	public void setContentViews(final List<? extends View> views)
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-3509723804265157635l, this, views); } 
		pager.setContentViews(views);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -3509723804265157635l, this, views); } throw e; }}

	/**
	 * Returns the first page; an empty list passed to setContentViews makes this throw
	 * IndexOutOfBoundsException.
	 */
	@MethodMetadata(method = -4543270190901120520l)
	public View getContentView() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-4157373688646144652l, this); } return (pager.getContentView());} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -4157373688646144652l, this); } throw e; } }

	/**
	 * Returns the list the adapter holds, which is the list the caller last passed in, or the
	 * adapter's one-blank-view default.
	 */
	@MethodMetadata(method = -444498001682836101l)
	public List<? extends View> getContentViews() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(5351229868047094585l, this); } return (pager.getContentViews());} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 5351229868047094585l, this); } throw e; } }

	/**
	 * Visits every page, not only the visible one; pages that do not implement AmbientView are
	 * skipped.
	 */
	@Override
	@MethodMetadata(method = 2405810367069744069l)
	public void onEnterAmbient(final Bundle info) {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-50403398947377625l, this, info); } 
		for (final View view : pager.getContentViews())
			if (view instanceof AmbientView)
				((AmbientView) view).onEnterAmbient(info);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -50403398947377625l, this, info); } throw e; }}


	/**
	 * Sends exit only to AmbientView pages, in list order, as onEnterAmbient does for enter.
	 */
	@Override
	@MethodMetadata(method = -4030338179782128347l)
	public void onExitAmbient() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(2941538819641956111l, this); } 
		for (final View view : pager.getContentViews())
			if (view instanceof AmbientView)
				((AmbientView) view).onExitAmbient();
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 2941538819641956111l, this); } throw e; }}


	/**
	 * Goes to every AmbientView page in the list, whether or not that page is on screen.
	 */
	@Override
	@MethodMetadata(method = 2849381146100940016l)
	public void onUpdateAmbient() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-2750443548273935360l, this); } 
		for (final View view : pager.getContentViews())
			if (view instanceof AmbientView)
				((AmbientView) view).onUpdateAmbient();
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -2750443548273935360l, this); } throw e; }}

	/**
	 * The listener is registered on the inner pager, so it receives its page-change events.
	 */
	@MethodMetadata(method = -233697238996002789l)
	public void addOnPageChangeListener(final ViewPager.OnPageChangeListener listener)
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(8479956302630280141l, this, listener); } 
		pager.addOnPageChangeListener(listener);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 8479956302630280141l, this, listener); } throw e; }}

	@MethodMetadata(method = 653735508508130144l)
	public void removeOnPageChangeListener(final ViewPager.OnPageChangeListener listener)
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(2121763036257181648l, this, listener); } 
		pager.removeOnPageChangeListener(listener);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 2121763036257181648l, this, listener); } throw e; }}


	/**
	 * Gives RT the result first, then passes it to each SearchableListActivityLayout page; other
	 * page types get nothing.
	 */
	@Override
	@MethodMetadata(method = 648658472326465073l)
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(3179147047014802419l, this, new Integer(requestCode), new Integer(resultCode), data); } 
		RT.onActivityResult(this, requestCode, resultCode, data);
		for (final View view : pager.getContentViews())
			if (view instanceof SearchableListActivityLayout)
				((SearchableListActivityLayout) view).onActivityResult(requestCode, resultCode, data);
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 3179147047014802419l, this, new Integer(requestCode), new Integer(resultCode), data); } throw e; }}
	
	
	@MethodMetadata(method = -3221124951018198952l)
	public void onActivityDestroy()
	{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-1272742831598163264l, this); } 
		for (final View view : pager.getContentViews())
		{
			// Two separate checks, not else-if, so a view that has both types gets both
			// onActivityDestroy calls.
			if (view instanceof FormActivityLayout)
				((FormActivityLayout) view).onActivityDestroy();
			if (view instanceof SearchableListActivityLayout)
				((SearchableListActivityLayout) view).onActivityDestroy();
		}
	} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -1272742831598163264l, this); } throw e; }}

	/**
	 * ViewPager that creates its own adapter and exposes that adapter's view list; the outer
	 * layout talks to it only through these methods.
	 */
	@ClassMetadata(clazz=-6959559637516609836l,container=-6959559637516609836l,user=true)
	private static class CustomViewPager extends ViewPager
	{
		/**
		 * The nested classes keep their own toggles, so their RT reporting is switched on or off
		 * apart from the outer class's toggles.
		 */
		private static @OnEnterToggle boolean $ON_ENTER_TOGGLE;
		private static @OnThrowToggle boolean $ON_THROW_TOGGLE;
		static { RT.onClassInit(CustomViewPager.class); }

		/**
		 * Both constructors run init after super, so every instance gets its adapter before first
		 * use.
		 */
		@MethodMetadata(method=5686202558581109796l)
		public CustomViewPager(final Context context)
		{
			super(context); try { if ($ON_ENTER_TOGGLE) { RT.onEnter(4869580298632274435l, null, context); } 
			init();
		 } catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 4869580298632274435l, null, context); } throw e; }
		}

		@MethodMetadata(method=-4117929728200504867l)
		public CustomViewPager(final Context context, final AttributeSet attrs)
		{
			super(context, attrs); try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-2382879675992449860l, null, context, attrs); } 
			init();
		 } catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -2382879675992449860l, null, context, attrs); } throw e; }
		}

		@MethodMetadata(method = 341599269862142055l)
		private void init()
		{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-965205628542393183l, this); } 
			// Keeps up to ten pages on each side of the current one attached, so switching among
			// small page sets does not destroy and rebuild views.
			setOffscreenPageLimit(10);
			// The adapter is built around this pager so it can take its Context for the default
			// blank page.
			setAdapter(new CustomViewPagerAdapter(this));

			// prevent "over scroll" animation
			setOverScrollMode(OVER_SCROLL_NEVER);

			// page margin in dp
			final int dp = 0;
			// Converts dp to pixels through display density; since dp is 0, the margin is 0 pixels
			// on any density, for example 0 times 2.0 gives 0.
			final float scale = getResources().getDisplayMetrics().density;
			setPageMargin((int) (dp * scale));
		} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -965205628542393183l, this); } throw e; }}

	    /**
	     * Passes straight through to ViewPager with no extra behaviour.
	     */
	    @Override
		@MethodMetadata(method = -967365691892523456l)
	    protected void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	    {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-1968649575131673040l, this, new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)); } 
	        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	    } catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -1968649575131673040l, this, new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)); } throw e; }}

		/**
		 * Has no caller in this file; the outer layout calls showContentView(0) directly.
		 */
		@MethodMetadata(method = -2956767967693550976l)
		public void showContentView()
		{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(4477284982585855300l, this); } 
			showContentView(0);
		} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 4477284982585855300l, this); } throw e; }}

		/**
		 * Moves the pager with setCurrentItem, which animates the move, and pages are not rebuilt.
		 */
		@MethodMetadata(method = -1242155369984908289l)
		public void showContentView(final int index)
		{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(4059410652211337937l, this, index); } 
			setCurrentItem(index);
		} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 4059410652211337937l, this, new Integer(index)); } throw e; }}

		/**
		 * Linear search by reference: with pages [a, b, c] and view c, i counts 0, 1, then 2, and
		 * page 2 is selected.
		 */
		@MethodMetadata(method = 2782305670909345273l)
		public void showContentView(final View view)
		{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(4363798230559593735l, this, view); } 
			// i counts the pages seen before the match, so it is the target page's index when the
			// loop breaks.
			int i = 0;
			for (final View contentView : getPagerAdapter().getContentViews())
				if (view == contentView)
				{
					setCurrentItem(i);
					break;
				}
				else
					i++;
		} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 4363798230559593735l, this, view); } throw e; }}

		/**
		 * Has no caller in this file; the outer layout calls the varargs overload directly.
		 */
		@MethodMetadata(method = -2645706578992123808l)
		public void setContentView(final View view)
		{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(815028919156662548l, this, view); } 
			setContentViews(view);
		} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 815028919156662548l, this, view); } throw e; }}

	    @MethodMetadata(method = -4875030145470287201l)
		public void setContentViews(final View... views)
		{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-3520022766937885819l, this, views); } 
			// Arrays.asList makes a fixed-size view of the array, with no copy.
			getPagerAdapter().setContentViews(Arrays.asList(views));
		} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -3520022766937885819l, this, views); } throw e; }}

		/**
		 * Gives the caller's list object to the adapter as is.
		 */
		@MethodMetadata(method = -3419937010026720288l)
		public void setContentViews(final List<? extends View> views)
		{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(1753950746072456256l, this, views); } 
			getPagerAdapter().setContentViews(views);
		} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 1753950746072456256l, this, views); } throw e; }}

		/**
		 * Reads index 0 of the adapter's list, so it needs at least one page.
		 */
		@MethodMetadata(method = 1665628667983316817l)
		public View getContentView() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(4136060430645833103l, this); } return (getPagerAdapter().getContentViews().get(0));} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 4136060430645833103l, this); } throw e; } }

		@MethodMetadata(method = -5206140675251507512l)
		public List<? extends View> getContentViews() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(2138493397642662656l, this); } return (getPagerAdapter().getContentViews());} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 2138493397642662656l, this); } throw e; } }


		/**
		 * The cast holds because init installs a CustomViewPagerAdapter and no other code in this
		 * file calls setAdapter.
		 */
		@MethodMetadata(method = -1043323667219689555l)
		private CustomViewPagerAdapter getPagerAdapter() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-5839688447245976133l, this); } return ((CustomViewPagerAdapter) getAdapter());} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -5839688447245976133l, this); } throw e; } }


		/**
		 * Page views are the adapter's items: each item object is the View itself, so identity
		 * checks and removal work on the view directly.
		 */
		private @ClassMetadata(clazz = 6437175700119800584l,container=6437175700119800584l,user=true) static class CustomViewPagerAdapter extends PagerAdapter
		{
			private static @OnEnterToggle boolean $ON_ENTER_TOGGLE;
			private static @OnThrowToggle boolean $ON_THROW_TOGGLE;
			static { RT.onClassInit(CustomViewPagerAdapter.class); }

			/**
			 * Stored at construction; no method below reads it.
			 */
			@FieldMetadata(field = 187168790631642165l)
			private final ViewPager pager;

			@FieldMetadata(field = -2995496938111940121l)
			private final Context context;

			/**
			 * Replaced whole by setContentViews and never copied; getCount, instantiateItem and
			 * setPrimaryItem all read it.
			 */
			@FieldMetadata(field = 5128373742546246535l)
			private List<? extends View> contentViews;

			/**
			 * Starts with a single blank View so the pager has one page before any content is set.
			 */
			@MethodMetadata(method = 337579118214866829l)
			public CustomViewPagerAdapter(final ViewPager pager)
			{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-62240255859047804l, null, pager); } 
				this.pager = pager;
				context = pager.getContext();
				// Arrays.asList gives a fixed-size one-element list, so getCount is 1 until
				// content is replaced.
				contentViews = Arrays.asList(new View(context));
			} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -62240255859047804l, null, pager); } throw e; }}

			/**
			 * notifyDataSetChanged must follow the swap so the pager asks for the count again and
			 * rebuilds its pages.
			 */
			@MethodMetadata(method = 318741862766547220l)
			public void setContentViews(final List<? extends View> contentViews)
			{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(1119170070299863095l, this, contentViews); } 
				this.contentViews = contentViews;
				// Paired with getItemPosition returning POSITION_NONE, this drops every attached
				// page and adds the new ones again.
				notifyDataSetChanged();
			} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 1119170070299863095l, this, contentViews); } throw e; }}

			@MethodMetadata(method = -5974608111752858592l)
			public List<? extends View> getContentViews() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(4481233404614724835l, this); } return (contentViews);} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 4481233404614724835l, this); } throw e; } }

			/**
			 * Index into the current list; an index outside the list throws
			 * IndexOutOfBoundsException.
			 */
			@MethodMetadata(method = -1563217112618490240l)
			public View getPageAt(final int position) {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(200519314639707525l, this, position); } return (contentViews.get(position));} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 200519314639707525l, this, new Integer(position)); } throw e; } }

			/**
			 * Pages have no titles; every position gives an empty string.
			 */
			@Override
			@MethodMetadata(method = 3220594607209399317l)
			public CharSequence getPageTitle(final int position) {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-1907566328789163196l, this, position); } return ("");} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -1907566328789163196l, this, new Integer(position)); } throw e; } }

			/**
			 * Page count is the list size, so an empty list gives a pager with no pages.
			 */
			@Override
			@MethodMetadata(method = -916962981658463084l)
			public int getCount() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(2787541609623656375l, this); } return (contentViews.size());} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 2787541609623656375l, this); } throw e; } }

			/**
			 * Reporting POSITION_NONE for every item tells ViewPager that no existing page keeps
			 * its place, so a data change rebuilds every page.
			 */
			@Override
			@MethodMetadata(method = 3688510089291132648l)
			public int getItemPosition(final Object object) {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-1485491698950187289l, this, object); } return (POSITION_NONE);} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -1485491698950187289l, this, object); } throw e; } }

			/**
			 * equals is enough here, as instantiateItem returns the page view itself as the item
			 * object.
			 */
			@Override
			@MethodMetadata(method = 58129960488570965l)
			public boolean isViewFromObject(final View view, final Object object) {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-4613232420398976336l, this, view, object); } return (view.equals(object));} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -4613232420398976336l, this, view, object); } throw e; } }

			/**
			 * Overridden with an empty body, doing nothing when an update batch ends.
			 */
			@Override
			@MethodMetadata(method = 2393770396774629588l)
			public void finishUpdate(final ViewGroup container)
			{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-2707573017734955171l, this, container); } 
			} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -2707573017734955171l, this, container); } throw e; }}

			/**
			 * Saved pager state is ignored; the pages come only from the list set in code.
			 */
			@Override
			@MethodMetadata(method = -1721153091791433480l)
			public void restoreState(final Parcelable state, final ClassLoader loader)
			{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-491320713191408811l, this, state, loader); } 
			} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -491320713191408811l, this, state, loader); } throw e; }}

			/**
			 * Returns null, so the adapter saves no state of its own.
			 */
			@Override
			@MethodMetadata(method = 2561718970421664123l)
			public Parcelable saveState() {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(2099334386487558096l, this); } return (null);} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 2099334386487558096l, this); } throw e; } }

			/**
			 * Overridden with an empty body, like finishUpdate.
			 */
			@Override
			@MethodMetadata(method = -277283413832056949l)
			public void startUpdate(final ViewGroup container)
			{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(25862932361789824l, this, container); } 
			} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 25862932361789824l, this, container); } throw e; }}

		    /**
		     * ViewPager calls this with the item now shown; each CalendarViewActivityLayout page
		     * is told whether it is that item.
		     */
		    @Override
			@MethodMetadata(method = 434595504965285625l)
			public void setPrimaryItem(final ViewGroup container, final int position, final Object object)
		    {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(-1135718716298116776l, this, container, new Integer(position), object); } 
		        super.setPrimaryItem(container, position, object);

				// Checks every page in the list, so a calendar page that just left the screen gets
				// false and the one shown gets true.
				for (final View view : contentViews)
					if (view instanceof CalendarViewActivityLayout)
						((CalendarViewActivityLayout) view).setIsUserVisibleHint(object == view);
		    } catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, -1135718716298116776l, this, container, new Integer(position), object); } throw e; }}

			/**
			 * Detaches the page view from the pager; the view stays in contentViews and can be
			 * added again later.
			 */
			@Override
			@MethodMetadata(method = 180846142751712129l)
			public void destroyItem(final ViewGroup container, final int position, final Object object)
			{try { if ($ON_ENTER_TOGGLE) { RT.onEnter(3079700163816811104l, this, container, new Integer(position), object); } 
				container.removeView((View) object);
			} catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 3079700163816811104l, this, container, new Integer(position), object); } throw e; }}

			/**
			 * Returns the same view it adds, which is the item object that isViewFromObject and
			 * destroyItem later receive.
			 */
			@Override
			@MethodMetadata(method = -1936591337992441652l)
			public Object instantiateItem(final ViewGroup container, final int position) {try { if ($ON_ENTER_TOGGLE) { RT.onEnter(4722002771349582905l, this, container, new Integer(position)); } 
				// Adds the view at child index 0; layout places pages by position, so child order
				// does not change where a page appears.
				container.addView(contentViews.get(position), 0);
				return (contentViews.get(position)); } catch (Throwable e) { if ($ON_THROW_TOGGLE) { RT.onThrow(e, 4722002771349582905l, this, container, new Integer(position)); } throw e; }
			}
		}
	}
}
