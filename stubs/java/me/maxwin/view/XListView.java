package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.ab.view.pullview.AbListViewFooter;
import com.ab.view.pullview.AbListViewHeader;
import com.huewu.pla.lib.internal.PLA_AdapterView;

/**
 * Replacement for maxwin's XListView, multi-column variant (not served by any registry): the PLA multi-column list
 * with a pull-down refresh header (the first header row, so items start at position 1) and a load-more footer
 * that loads on a tap or when the list is scrolled to its end. Header and footer are the AndBase replacement's.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final AbListViewHeader header;
    private final AbListViewFooter footer;
    private final int touchSlop;
    private IXListViewListener listener;
    private boolean pullLoadEnabled;
    private float lastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new AbListViewHeader(context);
        headerLayout.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footer = new AbListViewFooter(context);
        footer.setOnClickListener(v -> startLoadMore());
        footerLayout.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footer.setVisibleHeight(enable ? footer.getContentHeight() : 0);
    }

    public void stopRefresh() {
        header.reset();
    }

    public void stopLoadMore() {
        footer.setState(AbListViewHeader.STATE_NORMAL);
    }

    private void startLoadMore() {
        if (pullLoadEnabled && listener != null && footer.getState() != AbListViewHeader.STATE_REFRESHING) {
            footer.setState(AbListViewHeader.STATE_REFRESHING);
            listener.onLoadMore();
        }
    }

    @Override
    protected void onScrolledToBottom() {
        startLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getScrollY() == 0
                && ev.getRawY() - lastY > touchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getScrollY() == 0 && (dy > 0 || header.getVisibleHeight() > 0)
                        && header.getState() != AbListViewHeader.STATE_REFRESHING) {
                    // The header grows by half of the finger's travel here, while maxwin's
                    // XListView divides the travel by 1.8.
                    header.pull(header.getVisibleHeight() + (int) (dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // a refreshing header stays as it is on release
                if (header.getState() != AbListViewHeader.STATE_REFRESHING) {
                    header.release(listener == null ? null : listener::onRefresh);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
