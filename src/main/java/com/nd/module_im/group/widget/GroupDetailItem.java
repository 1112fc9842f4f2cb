/*
 * A reusable vertical row that inflates a layout with a label, a content text, an arrow icon and
 * separator views above and below. It is configured from XML attributes when it is built and can
 * be changed through setters afterwards. The constructor inflates the layout, then reads the
 * attributes into fields, then applies those fields to the views. Each public setter stores its
 * value and reapplies only the matching view state, so the fields and the views stay in step.
 */
package com.nd.module_im.group.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;

/**
 * 组条目组件
 */
public class GroupDetailItem extends LinearLayout {

    //Functional attributes
    private boolean pBoundaryTop;
    private boolean pBoundaryBottom;
    private String pLabelText;
    private String pContentText;
    private boolean pNextTo;
    private boolean pContentMultiLine;

    //Views
    private View pVBoundaryBottom;
    private View pVBoundaryTop;
    private TextView pTvLabel;
    private TextView pTvContent;
    private ImageView pIvNextTo;


    //Constructors
    public GroupDetailItem(Context context) {
        this(context, null);
    }

    public GroupDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The order matters: the view fields are only assigned during inflation, and setProperty
        // dereferences them, so applying properties before inflating would throw a
        // NullPointerException.
        inflateLayout(context);
        getAttrs(context, attrs);
        setProperty();
    }

    private void inflateLayout(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // attachToRoot is true, so the inflated children are added directly to this LinearLayout
        // and inherit its vertical orientation.
        LayoutInflater.from(context).inflate(R.layout.chat_item_group_detail, this, true);

        pVBoundaryBottom = this.findViewById(R.id.sp_boundary_bottom);
        pVBoundaryTop = this.findViewById(R.id.sp_boundary_top);
        pTvLabel = (TextView) this.findViewById(R.id.tv_label);
        pTvContent = (TextView) this.findViewById(R.id.tv_content);
        pIvNextTo = (ImageView) this.findViewById(R.id.iv_next_to);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        // With the one-argument constructor, attrs is null and every default below applies: both
        // separators shown, no arrow, single-line content, and null label and content text.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GroupDetailItem, 0, 0);
        pBoundaryTop = ta.getBoolean(R.styleable.GroupDetailItem_boundary_top, true);
        pBoundaryBottom = ta.getBoolean(R.styleable.GroupDetailItem_boundary_bottom, true);
        pLabelText = ta.getString(R.styleable.GroupDetailItem_label_text);
        pContentText = ta.getString(R.styleable.GroupDetailItem_content_text);
        pNextTo = ta.getBoolean(R.styleable.GroupDetailItem_next_to, false);
        pContentMultiLine = ta.getBoolean(R.styleable.GroupDetailItem_content_text_multi_line, false);
        // The TypedArray is shared and must be recycled once its values are copied into fields.
        ta.recycle();
    }

    private void setProperty() {
        // Multi-line is applied only when the attribute is true, and nothing switches the content
        // back to single line later.
        if (pContentMultiLine) {
            setContentMultiLine();
        }
        setBoundaryTopVisibility();
        setBoundaryBottomVisibility();
        setLabelText();
        setContentText();
        setNextToVisibility();
    }

    private void setContentMultiLine() {
        pTvContent.setSingleLine(false);
        pTvContent.setEllipsize(null);
    }

    private void setNextToVisibility() {
        if (pNextTo) {
            pIvNextTo.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE still reserves the arrow's space in the layout, unlike the GONE used for
            // the separators.
            pIvNextTo.setVisibility(View.INVISIBLE);
        }
    }

    private void setContentText() {
        // Null is normalised to an empty string, so after setContentText(null) the getter returns
        // "" rather than null.
        if (pContentText == null) {
            pContentText = "";
        }
        // A failure in the gravity helper is only logged, so the text below is still set.
        try {
            TextViewUtil.setGravity(pTvContent, pContentText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pTvContent.setText(pContentText);
    }

    private void setLabelText() {
        if (pLabelText == null) {
            pLabelText = "";
        }
        pTvLabel.setText(pLabelText);
    }

    private void setBoundaryBottomVisibility() {
        if (pBoundaryBottom) {
            pVBoundaryBottom.setVisibility(View.VISIBLE);
        } else {
            pVBoundaryBottom.setVisibility(View.GONE);
        }
    }

    private void setBoundaryTopVisibility() {
        if (pBoundaryTop) {
            pVBoundaryTop.setVisibility(View.VISIBLE);
        } else {
            pVBoundaryTop.setVisibility(View.GONE);
        }
    }

    //Get && Set
    public boolean isBoundaryTop() {
        return pBoundaryTop;
    }

    public void setBoundaryTop(boolean boundaryTop) {
        pBoundaryTop = boundaryTop;
        setBoundaryTopVisibility();
    }

    public boolean isBoundaryBottom() {
        return pBoundaryBottom;
    }

    public void setBoundaryBottom(boolean boundaryBottom) {
        pBoundaryBottom = boundaryBottom;
        setBoundaryBottomVisibility();
    }

    public String getLabelText() {
        return pLabelText;
    }

    /**
     * A null label is stored as "" by the private setLabelText() that runs next.
     */
    public void setLabelText(String labelText) {
        pLabelText = labelText;
        setLabelText();
    }

    public String getContentText() {
        return pContentText;
    }

    public void setContentText(String contentText) {
        pContentText = contentText;
        setContentText();
    }

    public boolean isNextTo() {
        return pNextTo;
    }

    public void setNextTo(boolean nextTo) {
        pNextTo = nextTo;
        setNextToVisibility();
    }

    /**
     * Text set directly on the returned view bypasses pContentText, so getContentText would then
     * return a stale value.
     */
    public TextView getTvContent() {
        return pTvContent;
    }
}
