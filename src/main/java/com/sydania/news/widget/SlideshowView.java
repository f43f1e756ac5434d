package com.sydania.news.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sydania.news.core.api.model.MediaItem;
import com.sydania.news.util.ScreenUtils;
import com.news.sdk.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image pager with optional previous/next arrows; clicks on any slide are forwarded to
 * this view's own click handling.
 */
public final class SlideshowView extends RelativeLayout {

    private SlideshowPager viewPager;
    private SlideshowPagerAdapter adapter;
    private ImageView previousArrow;
    private ImageView nextArrow;

    public SlideshowView(Context context) {
        this(context, null);
    }

    public SlideshowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideshowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // Replaces any layout params given by inflation, so the slideshow always asks to fill its
        // parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewPager = new SlideshowPager(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        viewPager.setLayoutParams(layoutParams);
        addView(viewPager);

        // The adapter must exist before the arrows are wired, because updateArrows reads its
        // count.
        adapter = new SlideshowPagerAdapter(context);
        viewPager.setAdapter(adapter);
        // Slide taps call performClick on this view, so listeners set on the SlideshowView receive
        // them.
        adapter.setOnClickResponder(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideshowView);
        boolean showArrows = a.getBoolean(R.styleable.SlideshowView_showArrows, true);
        // The typed array must be recycled once the flag is read; the arrows default to shown when
        // the attribute is absent.
        a.recycle();

        if (showArrows) {
            Resources resources = context.getResources();

            int arrowPadding = resources.getDimensionPixelSize(R.dimen.frn_slideshow_arrow_padding);
            int arrowMargin = resources.getDimensionPixelSize(R.dimen.frn_slideshow_arrow_margin);

            previousArrow = new ImageView(context);
            // The local layoutParams variable is reused here, while the pager keeps the params
            // object it was given earlier.
            previousArrow.setLayoutParams(layoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(arrowMargin, arrowMargin, arrowMargin, arrowMargin);
            previousArrow.setBackgroundColor(context.getResources().getColor(R.color.frn_black_opacity_35));
            previousArrow.setImageDrawable(resources.getDrawable(R.drawable.frn_ic_arrow_left_white));
            previousArrow.setPadding(arrowPadding, arrowPadding, arrowPadding, arrowPadding);
            previousArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = viewPager.getCurrentItem();
                    // No bounds check is needed, since the arrow is hidden on the first page and
                    // ViewPager clamps the index.
                    viewPager.setCurrentItem(currentPosition - 1);
                }
            });
            // Arrows start hidden; updateArrows sets the real visibility once items are set or a
            // page is selected.
            previousArrow.setVisibility(GONE);
            addView(previousArrow);

            nextArrow = new ImageView(context);
            nextArrow.setLayoutParams(layoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(arrowMargin, arrowMargin, arrowMargin, arrowMargin);
            nextArrow.setBackgroundColor(context.getResources().getColor(R.color.frn_black_opacity_35));
            nextArrow.setImageDrawable(resources.getDrawable(R.drawable.frn_ic_arrow_right_white));
            nextArrow.setPadding(arrowPadding, arrowPadding, arrowPadding, arrowPadding);
            nextArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(currentPosition + 1);
                }
            });
            nextArrow.setVisibility(GONE);
            addView(nextArrow);

            // The listener is registered only when arrows exist, so without arrows no page-change
            // work is done.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateArrows(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    public void setItems(List<Item> items) {
        updateItems(items, false, false);
    }

    /**
     * Flags are set before notifyDataSetChanged so pages created afterwards use the new text and
     * zoom settings.
     */
    public void updateItems(List<Item> items, boolean showText, boolean showZoomableImages) {
        adapter.setShowText(showText);
        adapter.setItems(items);
        adapter.setZoomEnabled(showZoomableImages);
        adapter.notifyDataSetChanged();
        // With an empty list the count is 0, so the first page check hides the previous arrow and
        // 0 != -1 leaves the next arrow visible.
        updateArrows(viewPager.getCurrentItem());
    }

    public SlideshowPager getViewPager() {
        return viewPager;
    }

    /**
     * This does nothing when the arrows were disabled by the showArrows attribute.
     */
    private void updateArrows(int position) {
        if (previousArrow != null && nextArrow != null) {
            previousArrow.setVisibility(position == 0 ? GONE : VISIBLE);
            // With one item, position 0 equals count - 1, so both arrows are hidden.
            nextArrow.setVisibility(position == adapter.getCount() - 1 ? GONE : VISIBLE);
        }
    }

    /**
     * One slide. Type 1 shows a play indicator over the image.
     */
    public static final class Item implements Parcelable {
        private int type;
        private String url;
        private String title;
        private String description;
        private String credit;
        private MediaItem image;

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        public Item(int type, String url, MediaItem image) {
            this.type = type;
            this.url = url;
            this.image = image;
        }

        public Item(int type, String url, MediaItem image, String title, String description, String credit) {
            this.type = type;
            this.url = url;
            this.image = image;
            this.title = title;
            this.description = description;
            this.credit = credit;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public MediaItem getImage() {
            return image;
        }

        public boolean hasText() {
            return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(description) || !TextUtils.isEmpty(credit);
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCredit() {
            return credit;
        }

        /**
         * The image is not parcelled, so it is null after restoring from a parcel. The read order
         * must match writeToParcel.
         */
        public Item(Parcel in) {
            this.type = in.readInt();
            this.url = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.credit = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this field order in step with Item(Parcel).
            dest.writeInt(type);
            dest.writeString(url);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(credit);
        }
    }

    /**
     * Holds its own copy of the items, so later changes to the caller's list do not affect the
     * pages.
     */
    private static class SlideshowPagerAdapter extends PagerAdapter {

        private final Context context;
        private final Picasso picasso;
        private List<Item> items = new ArrayList<Item>();
        private View currentView;
        private boolean showText = false;
        private boolean zoomEnabled = false;
        private View clickResponder;
        /**
         * A single shared listener, so recycled slide views need no new listener each time.
         */
        private View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickResponder != null) {
                    clickResponder.performClick();
                }
            }
        };

        public SlideshowPagerAdapter(Context context) {
            this.context = context;
            picasso = Picasso.with(context);
        }

        public void setOnClickResponder(View clickResponder) {
            this.clickResponder = clickResponder;
        }

        public void setItems(List<Item> items) {
            this.items.clear();
            // The list is copied. A null argument would throw here.
            this.items.addAll(items);
        }

        public void setShowText(boolean showText) {
            this.showText = showText;
        }

        public void setZoomEnabled(boolean zoomEnabled) {
            this.zoomEnabled = zoomEnabled;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view is kept and reused by the next instantiateItem, so at most one
            // spare view is held.
            currentView = (View) object;
            container.removeView(currentView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Item item = items.get(position);

            final SlideItemView slideItemView;
            // Reuse is safe only because destroyItem stores views this adapter created as
            // SlideItemView.
            if (currentView != null) {
                // A reused view keeps the image-view kind chosen when it was built, even if
                // zoomEnabled has changed since.
                slideItemView = (SlideItemView) currentView;
                currentView = null;
            } else {
                slideItemView = new SlideItemView(context);
            }

            // Item URLs are stored percent-encoded and decoded before loading.
            String url = Uri.decode(item.getUrl());

            final ProgressBar progressBar = slideItemView.progressBar;
            // The spinner is shown for every bind; both load callbacks hide it again.
            progressBar.setVisibility(VISIBLE);

            if (zoomEnabled) {
                picasso.load(url)
                        .error(R.drawable.background_rectangle)
                        .into(slideItemView.imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(GONE);
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(GONE);
                            }
                        });
            } else {
                int screenHeight = ScreenUtils.getScreenHeight();
                // The image height is fixed to the screen height in this mode, so FIT_CENTER
                // letterboxes within a full-screen area.
                slideItemView.imageView.getLayoutParams().height = screenHeight;
                picasso.load(url)
                        .centerInside()
                        .resize(ScreenUtils.getScreenWidth(), screenHeight)
                        .placeholder(R.drawable.background_rectangle)
                        .error(R.drawable.background_rectangle)
                        .into(slideItemView.imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(GONE);
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(GONE);
                            }
                        });
            }
            slideItemView.setOnClickListener(clickListener);
            slideItemView.setItem(item);
            // The view is inserted at index 0. SlideshowPager.addView then posts a relayout.
            container.addView(slideItemView, 0);
            return slideItemView;
        }

        /**
         * Inner (non-static) class, so it reads the adapter's zoomEnabled and showText at build
         * and bind time.
         */
        public final class SlideItemView extends FrameLayout {

            private FrameLayout imageContainer;
            private ImageView imageView;
            private LinearLayout textLayout;
            private CustomTextView titleView;
            private CustomTextView descriptionView;
            private CustomTextView creditView;
            private ProgressBar progressBar;
            private ImageView playIcon;

            public SlideItemView(Context context) {
                super(context);
                // The layout is inflated into this view; the views looked up below must exist in
                // it.
                View.inflate(context, R.layout.frn_view_slideshow, this);

                imageContainer = (FrameLayout) findViewById(R.id.frn_layout_image);
                textLayout = (LinearLayout) findViewById(R.id.frn_text_layout);
                titleView = (CustomTextView) findViewById(R.id.frn_text_title);
                descriptionView = (CustomTextView) findViewById(R.id.frn_text_description);
                creditView = (CustomTextView) findViewById(R.id.frn_text_credit);

                // Zoom is fixed when the view is built and not changed on reuse.
                imageView = zoomEnabled ? new ZoomImageView(context) : new ImageView(context);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);
                imageContainer.addView(imageView);

                progressBar = new ProgressBar(context);
                progressBar.setIndeterminate(true);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                progressBar.setLayoutParams(layoutParams);
                addView(progressBar);
            }

            public void setItem(Item item) {
                // The play icon is created only the first time it is needed, then toggled
                // afterwards.
                setPlayIconVisibility(item.getType() == 1);

                // The text block shows only when enabled and at least one of title, description or
                // credit is non-empty.
                if (showText && item.hasText()) {
                    textLayout.setVisibility(VISIBLE);

                    // Each text is decoded before display; an empty result hides just that line.
                    String title = Uri.decode(item.getTitle());
                    titleView.setText(title);
                    titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);

                    String description = Uri.decode(item.getDescription());
                    descriptionView.setText(description);
                    descriptionView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);

                    String credit = Uri.decode(item.getCredit());
                    creditView.setText(credit);
                    creditView.setVisibility(TextUtils.isEmpty(credit) ? GONE : VISIBLE);
                } else {
                    textLayout.setVisibility(GONE);
                }
            }

            private void setPlayIconVisibility(boolean isVisible) {
                if (playIcon != null) {
                    playIcon.setVisibility(isVisible ? VISIBLE : GONE);
                } else if (isVisible) {
                    playIcon = new ImageView(getContext());
                    playIcon.setImageResource(R.drawable.frn_play_indicator);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    playIcon.setLayoutParams(layoutParams);

                    imageContainer.addView(playIcon);
                }
            }
        }
    }

    /**
     * ViewPager whose swiping can be turned off and that relayouts after each page is added.
     */
    public class SlideshowPager extends ViewPager {

        private boolean pagingEnabled = true;
        private final Runnable layoutRunnable = new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        };

        public SlideshowPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                // With an unbounded height, such as inside a scroll container, the pager takes
                // exactly the screen height instead of measuring to 0.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(), MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            super.addView(child, index, params);
            // The relayout is posted rather than requested directly, so it runs after the current
            // add/layout pass ends.
            postLayout();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // When paging is disabled, touches are neither consumed nor intercepted, so children
            // such as zoom views get them.
            return pagingEnabled && super.onTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return pagingEnabled && super.onInterceptTouchEvent(event);
        }

        public void setPagingEnabled(boolean pagingEnabled) {
            this.pagingEnabled = pagingEnabled;
        }

        private void postLayout() {
            post(layoutRunnable);
        }
    }
}
