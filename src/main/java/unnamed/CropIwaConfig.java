/*
 * Holds the settings for a crop overlay: colours, stroke widths, minimum crop size, crop scale,
 * aspect ratio, grid options and the crop shape. createDefault fills every field from resources
 * and fixed values, and fromAttributes starts from those defaults and overrides any field that XML
 * attributes supply. Setters return this so calls can be chained, and they never notify anyone.
 * Listeners hear about changes only when a caller invokes notifyListeners after its edits.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class CropIwaConfig {
    /**
     * Registered listeners in insertion order; addListener skips null but does not check for
     * duplicates, so a listener added twice is called twice per notification.
     */
    public List<ConfigListener> listeners = new ArrayList<>();
    /**
     * Scratch copy that notifyListeners iterates, so a callback can add to or remove from
     * listeners without disturbing the loop; it is empty between notifications.
     */
    public List<ConfigListener> pendingListeners = new ArrayList<>();

    public CropAspectRatio aspectRatio;
    public int borderColor;
    public int borderWidth;
    public int cornerColor;
    public int cornerWidth;
    public float cropScale;
    public CropShape cropShape;
    public int gridColor;
    public boolean dynamicAspectRatio;
    public boolean drawGrid;
    public int gridWidth;
    public int minCropHeight;
    public int minCropWidth;
    public int overlayColor;

    /**
     * Colours and sizes come from resources through ResourceResolver, while scale 0.8, ratio 2:1,
     * grid on and dynamic ratio on are fixed here. setCropShape is last in the chain, so
     * DefaultCropShape receives a config whose other fields are already set.
     */
    public static CropIwaConfig createDefault(Context context) {
        ResourceResolver resolver = new ResourceResolver(context);

        CropIwaConfig config = new CropIwaConfig();
        config.setBorderColor(resolver.getColor(ColorIds.cropiwa_default_border_color))
                .setCornerColor(resolver.getColor(ColorIds.cropiwa_default_corner_color))
                .setGridColor(resolver.getColor(ColorIds.cropiwa_default_grid_color))
                .setOverlayColor(resolver.getColor(ColorIds.cropiwa_default_overlay_color))
                .setBorderWidth(resolver.getDimension(DimenIds.cropiwa_default_border_stroke_width))
                .setCornerWidth(resolver.getDimension(DimenIds.cropiwa_default_corner_stroke_width))
                .setCropScale(0.8f)
                .setGridWidth(resolver.getDimension(DimenIds.cropiwa_default_grid_stroke_width))
                .setMinCropWidth(resolver.getDimension(DimenIds.cropiwa_default_min_width))
                .setMinCropHeight(resolver.getDimension(DimenIds.cropiwa_default_min_height))
                .setAspectRatio(new CropAspectRatio(2, 1))
                .setDrawGrid(true)
                .setDynamicAspectRatio(true)
                .setCropShape(new DefaultCropShape(config));

        return config;
    }

    public static CropIwaConfig fromAttributes(Context context, AttributeSet attrs) {
        CropIwaConfig config = CropIwaConfig.createDefault(context);

        // With no attributes the defaults are returned untouched, and no TypedArray is obtained
        // that would need recycling.
        if (attrs == null) {
            return config;
        }

        // The TypedArray must be recycled after use; the finally block does that even if a read or
        // a setter throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.CropIwaView);

        try {
            // Each attribute falls back to the value createDefault set. Width and height of the
            // ratio are read separately: with only ci_aspect_ratio_w set to 3, the height stays at
            // the default 1, giving 3:1.
            config.setMinCropWidth(typedArray.getDimensionPixelSize(StyleableIds.CropIwaView_ci_min_crop_width, config.getMinCropWidth()))
                    .setMinCropHeight(typedArray.getDimensionPixelSize(StyleableIds.CropIwaView_ci_min_crop_height, config.getMinCropHeight()))
                    .setAspectRatio(new CropAspectRatio(typedArray.getInteger(StyleableIds.CropIwaView_ci_aspect_ratio_w, config.getAspectRatio().getWidth()),
                            typedArray.getInteger(StyleableIds.CropIwaView_ci_aspect_ratio_h, config.getAspectRatio().getHeight())))
                    .setCropScale(typedArray.getFloat(StyleableIds.CropIwaView_ci_crop_scale, config.getCropScale()))
                    .setBorderColor(typedArray.getColor(StyleableIds.CropIwaView_ci_border_color, config.getBorderColor()))
                    .setBorderWidth(typedArray.getDimensionPixelSize(StyleableIds.CropIwaView_ci_border_width, config.getBorderWidth()))
                    .setCornerColor(typedArray.getColor(StyleableIds.CropIwaView_ci_corner_color, config.getCornerColor()))
                    .setCornerWidth(typedArray.getDimensionPixelSize(StyleableIds.CropIwaView_ci_corner_width, config.getCornerWidth()))
                    .setGridColor(typedArray.getColor(StyleableIds.CropIwaView_ci_grid_color, config.getGridColor()))
                    .setGridWidth(typedArray.getDimensionPixelSize(StyleableIds.CropIwaView_ci_grid_width, config.getGridWidth()))
                    .setDrawGrid(typedArray.getBoolean(StyleableIds.CropIwaView_ci_draw_grid, config.isDrawGrid()))
                    .setOverlayColor(typedArray.getColor(StyleableIds.CropIwaView_ci_overlay_color, config.getOverlayColor()))
                    .setCropShape(typedArray.getInt(StyleableIds.CropIwaView_ci_crop_shape, 0) == 0
                            ? new DefaultCropShape(config)
                            : new AlternativeCropShape(config))
                    .setDynamicAspectRatio(typedArray.getBoolean(StyleableIds.CropIwaView_ci_dynamic_aspect_ratio, config.isDynamicAspectRatio()));
        } finally {
            typedArray.recycle();
        }

        return config;
    }


    public CropIwaConfig setGridColor(int gridColor) {
        this.gridColor = gridColor;
        return this;
    }

    public CropIwaConfig setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
        return this;
    }

    public CropIwaConfig setMinCropHeight(int minCropHeight) {
        this.minCropHeight = minCropHeight;
        return this;
    }

    public CropIwaConfig setMinCropWidth(int minCropWidth) {
        this.minCropWidth = minCropWidth;
        return this;
    }

    public CropIwaConfig setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    /**
     * Null is ignored, so notifyListeners never meets a null entry.
     */
    public void addListener(ConfigListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first matching entry; a listener that is not registered leaves the list
     * unchanged.
     */
    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    public CropIwaConfig setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
        return this;
    }

    public boolean isDrawGrid() {
        return drawGrid;
    }

    /**
     * Must be called explicitly after changes, since no setter calls it. Listeners run in
     * registration order against a snapshot, and the snapshot is cleared afterwards so the next
     * call starts empty.
     */
    public void notifyListeners() {
        pendingListeners.addAll(listeners);

        for (ConfigListener listener : pendingListeners) {
            listener.onConfigChanged();
        }

        pendingListeners.clear();
    }

    public CropAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public int getCornerWidth() {
        return cornerWidth;
    }

    public float getCropScale() {
        return cropScale;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public int getMinCropHeight() {
        return minCropHeight;
    }

    public int getMinCropWidth() {
        return minCropWidth;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public CropIwaConfig setAspectRatio(CropAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public CropIwaConfig setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public CropIwaConfig setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public CropIwaConfig setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        return this;
    }

    public CropIwaConfig setCornerWidth(int cornerWidth) {
        this.cornerWidth = cornerWidth;
        return this;
    }

    public CropIwaConfig setCropScale(float cropScale) {
        this.cropScale = cropScale;
        return this;
    }

    public CropIwaConfig setCropShape(CropShape cropShape) {
        // The outgoing shape is unregistered so it stops receiving change callbacks, but the new
        // shape is not registered here. A null shape is accepted, and the next replacement then
        // skips removal.
        if (this.cropShape != null) {
            removeListener(this.cropShape);
        }

        this.cropShape = cropShape;
        return this;
    }

    public boolean isDynamicAspectRatio() {
        return dynamicAspectRatio;
    }

    public CropIwaConfig setDynamicAspectRatio(boolean dynamicAspectRatio) {
        this.dynamicAspectRatio = dynamicAspectRatio;
        return this;
    }
}
