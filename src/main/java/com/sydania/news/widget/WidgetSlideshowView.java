package com.sydania.news.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydania.news.data.api.model.WidgetContent;
import com.news.sdk.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal image strip that snaps the child nearest the centre into the middle after a user
 * scroll ends.
 */
public class WidgetSlideshowView extends RecyclerView {

    private boolean scrolled = false;

    public WidgetSlideshowView(Context context) {
        this(context, null);
    }

    public WidgetSlideshowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetSlideshowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolled = true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int x = getWidth() / 2;
            int y = getHeight() / 2;
            // This can be null if no child lies at the centre point, for example with an empty
            // adapter; then there is nothing to snap.
            View centerView = findChildViewUnder(x, y);
            if (centerView == null) return;
            int dx = (centerView.getLeft() + centerView.getRight()) / 2 - x;
            int dy = (centerView.getTop() + centerView.getBottom()) / 2 - y;
            // The snap scroll itself fires onScrolled again; clearing the flag here makes the next
            // idle state stop there rather than snap again.
            if (scrolled) {
                smoothScrollBy(dx, dy);
                scrolled = false;
            }
        }
    }

    public void setWnImages(List<WidgetContent.Image> images) {
        // Images are copied into a fresh adapter, so later changes to the caller's list are not
        // seen.
        setAdapter(new WidgetSlideshowAdapter(getContext(), new ArrayList<>(images)));
    }

    private static class WidgetSlideshowAdapter extends Adapter<WidgetViewHolder> {
        private final Context context;
        private final LayoutInflater inflater;
        private final Picasso picasso;
        private final List<WidgetContent.Image> images;
        private final int margin;
        private int itemWidth;

        public WidgetSlideshowAdapter(Context context, List<WidgetContent.Image> images) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            picasso = Picasso.with(context);
            this.images = images;
            margin = context.getResources().getDimensionPixelSize(R.dimen.frn_widget_slideshow_margin);
        }

        @Override
        public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.frn_widget_slideshow_item, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each item is the parent width less five margins, so neighbouring items peek in at
            // the sides.
            layoutParams.width = parent.getWidth() - margin * 5;
            // The width is recorded only once a holder exists; it stays 0 until then, and binds
            // fall back to loading unsized.
            itemWidth = layoutParams.width;
            view.setLayoutParams(layoutParams);
            return new WidgetViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WidgetViewHolder holder, int position) {
            WidgetContent.Image image = images.get(position);
            // A null image gives a null URL.
            String url = image != null ? image.getUrl() : null;
            url = Uri.decode(url);
            if (itemWidth > 0) {
                // Height follows 16:9 with integer division. For example, a width of 960 gives
                // 540.
                int height = itemWidth * 9 / 16;
                picasso.load(url)
                        .resize(itemWidth, height)
                        .centerCrop()
                        .into(holder.image);
            } else {
                picasso.load(url)
                        .into(holder.image);
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    private static class WidgetViewHolder extends ViewHolder implements OnClickListener {
        public final ImageView image;

        public WidgetViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.frn_target_image_view);
        }

        @Override
        public void onClick(View v) {
            ((View) v.getParent()).performClick();
        }
    }

}
