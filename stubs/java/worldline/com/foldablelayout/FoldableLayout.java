/*
 * Stand-in for the FoldableLayout library (not served by any registry), written from the app's
 * calls: a row that shows a cover and, when unfolded, a detail view below it. Folding is
 * immediate (no fold animation); the FoldListener is told before and after each change.
 */
package worldline.com.foldablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;

public class FoldableLayout extends RelativeLayout {

    public interface FoldListener {
        void onUnFoldStart();

        void onUnFoldEnd();

        void onFoldStart();

        void onFoldEnd();
    }

    private View coverView;
    private View detailView;
    private boolean folded = true;
    private FoldListener foldListener;

    public FoldableLayout(Context context) {
        super(context);
        init();
    }

    public FoldableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflates the cover and the detail layouts into this layout, the detail below the cover;
     * coverHeight is the cover's minimum height. The layout starts folded.
     */
    public void setupViews(@LayoutRes int coverLayout, @LayoutRes int detailLayout,
                           @DimenRes int coverHeight, Context context) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);

        coverView = inflater.inflate(coverLayout, this, false);
        coverView.setId(View.generateViewId());
        coverView.setMinimumHeight(context.getResources().getDimensionPixelSize(coverHeight));
        LayoutParams coverParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        coverParams.addRule(ALIGN_PARENT_TOP);
        addView(coverView, coverParams);

        detailView = inflater.inflate(detailLayout, this, false);
        LayoutParams detailParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        detailParams.addRule(BELOW, coverView.getId());
        addView(detailView, detailParams);

        folded = true;
        detailView.setVisibility(GONE);
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFoldListener(FoldListener foldListener) {
        this.foldListener = foldListener;
    }

    public void foldWithAnimation() {
        fold();
    }

    public void unfoldWithAnimation() {
        unfold();
    }

    public void foldWithoutAnimation() {
        fold();
    }

    public void unfoldWithoutAnimation() {
        unfold();
    }

    private void fold() {
        if (folded) {
            return;
        }
        if (foldListener != null) {
            foldListener.onFoldStart();
        }
        folded = true;
        if (detailView != null) {
            detailView.setVisibility(GONE);
        }
        if (foldListener != null) {
            foldListener.onFoldEnd();
        }
    }

    private void unfold() {
        if (!folded) {
            return;
        }
        if (foldListener != null) {
            foldListener.onUnFoldStart();
        }
        folded = false;
        if (detailView != null) {
            detailView.setVisibility(VISIBLE);
        }
        if (foldListener != null) {
            foldListener.onUnFoldEnd();
        }
    }
}
