/*
 * Gives the crop view's default color and dimension resources, and its XML attribute ids, short
 * names outside R. ColorIds and DimenIds hold resource ids, which are resolved through a Context's
 * resources. StyleableIds holds the attribute array that obtainStyledAttributes takes for
 * CropIwaView, and the position of each attribute in the TypedArray it returns. Each const val
 * compiles only while its R field is a compile-time constant.
 */
package unnamed

import com.qupworld.pegasusdriver.R

/** CropIwaConfig's names for R.color, R.dimen and R.styleable. */
object ColorIds {
    const val cropiwa_default_border_color = R.color.cropiwa_default_border_color
    const val cropiwa_default_corner_color = R.color.cropiwa_default_corner_color
    const val cropiwa_default_grid_color = R.color.cropiwa_default_grid_color
    const val cropiwa_default_overlay_color = R.color.cropiwa_default_overlay_color
}

/**
 * Dimension resource ids; resolving one through resources gives the default stroke widths and the
 * minimum crop size.
 */
object DimenIds {
    const val cropiwa_default_border_stroke_width = R.dimen.cropiwa_default_border_stroke_width
    const val cropiwa_default_corner_stroke_width = R.dimen.cropiwa_default_corner_stroke_width
    const val cropiwa_default_grid_stroke_width = R.dimen.cropiwa_default_grid_stroke_width
    const val cropiwa_default_min_width = R.dimen.cropiwa_default_min_width
    const val cropiwa_default_min_height = R.dimen.cropiwa_default_min_height
}

object StyleableIds {
    @JvmField val CropIwaView: IntArray = R.styleable.CropIwaView
    /**
     * These are indexes into the TypedArray built from CropIwaView, not attribute ids. An example
     * is getDimensionPixelSize(CropIwaView_ci_min_crop_width, fallback).
     */
    const val CropIwaView_ci_min_crop_width = R.styleable.CropIwaView_ci_min_crop_width
    const val CropIwaView_ci_min_crop_height = R.styleable.CropIwaView_ci_min_crop_height
    const val CropIwaView_ci_aspect_ratio_w = R.styleable.CropIwaView_ci_aspect_ratio_w
    const val CropIwaView_ci_aspect_ratio_h = R.styleable.CropIwaView_ci_aspect_ratio_h
    const val CropIwaView_ci_crop_scale = R.styleable.CropIwaView_ci_crop_scale
    const val CropIwaView_ci_border_color = R.styleable.CropIwaView_ci_border_color
    const val CropIwaView_ci_border_width = R.styleable.CropIwaView_ci_border_width
    const val CropIwaView_ci_corner_color = R.styleable.CropIwaView_ci_corner_color
    const val CropIwaView_ci_corner_width = R.styleable.CropIwaView_ci_corner_width
    const val CropIwaView_ci_grid_color = R.styleable.CropIwaView_ci_grid_color
    const val CropIwaView_ci_grid_width = R.styleable.CropIwaView_ci_grid_width
    const val CropIwaView_ci_draw_grid = R.styleable.CropIwaView_ci_draw_grid
    const val CropIwaView_ci_overlay_color = R.styleable.CropIwaView_ci_overlay_color
    const val CropIwaView_ci_crop_shape = R.styleable.CropIwaView_ci_crop_shape
    const val CropIwaView_ci_dynamic_aspect_ratio = R.styleable.CropIwaView_ci_dynamic_aspect_ratio
}
