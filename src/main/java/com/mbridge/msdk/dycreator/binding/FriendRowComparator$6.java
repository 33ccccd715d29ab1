/*
 * Reacts to the outcome of an asynchronous image load for one dynamically created splash view,
 * holding that view and its effect settings. On failure, or when the delivered bitmap is null or
 * recycled, the view gets a fixed background color. On success it checks whether the bitmap is
 * wider than tall and resolves the orientation. Depending on whether the view is a portrait splash
 * view, a background image view or an InterBase, it then shows or hides the view (or its parent),
 * picks a scale type, swaps in a background-derived bitmap, or applies a named effect to the
 * parent. Any exception on the success path is caught and logged.
 */
package com.mbridge.msdk.dycreator.binding;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mbridge.msdk.dycreator.attr.EffectViewHelper;
import com.mbridge.msdk.dycreator.baseview.MBSplashImageBgView;
import com.mbridge.msdk.dycreator.baseview.MBSplashPortView;
import com.mbridge.msdk.dycreator.baseview.inter.InterBase;
import com.mbridge.msdk.dycreator.data.model.EffectInfo;
import com.mbridge.msdk.foundation.same.image.ImageLoadListener;
import com.mbridge.msdk.foundation.tools.ImageTools;
import com.mbridge.msdk.foundation.tools.LogTool;

final class FriendRowComparator$6 implements ImageLoadListener {
    final FriendRowComparator friendRowComparator;
    /**
     * Supplies the effect data whose orientation value picks the layout branch in onSuccessLoad.
     */
    final EffectInfo effectInfo;
    /**
     * The view that receives the image; both callbacks cast it to ImageView or a splash subclass,
     * so it must be an ImageView.
     */
    final View targetView;

    public FriendRowComparator$6(FriendRowComparator friendRowComparator, EffectInfo effectInfo
                                 , View view) {
        this.friendRowComparator = friendRowComparator;
        this.effectInfo = effectInfo;
        this.targetView = view;
    }

    @Override
    public final void onFailedLoad(String url, String message) {
        // Only this null check guards the cast; the url and message are not used.
        if (this.targetView != null) {
            ((ImageView) this.targetView).setBackgroundColor(-7829368);
        }
    }

    @Override
    public final void onSuccessLoad(Bitmap bitmap, String url) {
        View view;
        ViewGroup parent;
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                ((ImageView) this.targetView).setBackgroundColor(-7829368);
                return;
            }
            boolean widthGreatThanHeight;
            // Strictly greater, so a square bitmap, say 500 by 500, counts as tall and follows the
            // non-wide branches.
            widthGreatThanHeight = bitmap.getWidth() > bitmap.getHeight();
            // An effect orientation of 1 defers to the current device orientation
            int orientation = this.effectInfo.getEffectData().getOrientation();
            if (orientation == 1) {
                orientation = this.targetView.getResources().getConfiguration().orientation;
            }
            // After the substitution, 1 matches Configuration.ORIENTATION_PORTRAIT, so this is the
            // portrait path; any other value takes the branches further down.
            if (orientation == 1) {
                if (widthGreatThanHeight) {
                    view = this.targetView;
                    if (view instanceof MBSplashPortView) {
                        // A wide image in portrait hides the portrait view's whole parent
                        // container rather than the view itself; with no parent nothing changes.
                        if (this.targetView.getParent() != null) {
                            ((ViewGroup) this.targetView.getParent()).setVisibility(View.GONE);
                            return;
                        }
                        return;
                    } else if (view instanceof MBSplashImageBgView) {
                        view.setVisibility(View.VISIBLE);
                        // The background view gets a bitmap derived by ImageTools rather than the
                        // raw one, cropped to fill its bounds.
                        bitmap = ImageTools.createBackgroundBitmap(bitmap);
                        ((MBSplashImageBgView) this.targetView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ((MBSplashImageBgView) this.targetView).setImageBitmap(bitmap);
                        return;
                    }
                } else {
                    // Tall or square image in portrait: the portrait view shows it fitted inside
                    // its bounds, while the background view is hidden.
                    view = this.targetView;
                    if (view instanceof MBSplashPortView) {
                        view.setVisibility(View.VISIBLE);
                        ((MBSplashPortView) this.targetView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ((MBSplashPortView) this.targetView).setImageBitmap(bitmap);
                        return;
                    }
                    View view2 = this.targetView;
                    if (view2 instanceof MBSplashImageBgView) {
                        view2.setVisibility(View.GONE);
                        return;
                    } else if (view2 instanceof InterBase) {
                        String effectDes = ((InterBase) view2).getEffectDes();
                        parent = (ViewGroup) this.targetView.getParent();
                        if (parent != null) {
                            EffectViewHelper.applyEffect(effectDes, parent, true);
                        }
                    }
                }
            } else if (widthGreatThanHeight) {
                view = this.targetView;
                if (view instanceof MBSplashPortView) {
                    view.setVisibility(View.VISIBLE);
                    ((MBSplashPortView) this.targetView).setScaleType(ImageView.ScaleType.FIT_XY);
                    ((ImageView) this.targetView).setImageBitmap(bitmap);
                    return;
                }
                View view3 = this.targetView;
                if (view3 instanceof MBSplashImageBgView) {
                    // Here the background view is hidden but is still given the derived bitmap.
                    view3.setVisibility(View.GONE);
                    bitmap = ImageTools.createBackgroundBitmap(bitmap);
                    ((MBSplashImageBgView) this.targetView).setImageBitmap(bitmap);
                    return;
                } else if (view3 instanceof InterBase) {
                    String effectDes = ((InterBase) view3).getEffectDes();
                    parent = (ViewGroup) this.targetView.getParent();
                    if (parent != null) {
                        EffectViewHelper.applyEffect(effectDes, parent, true);
                    }
                }
            } else {
                // Non-portrait with a tall or square image: the portrait view keeps whatever scale
                // type it already has.
                view = this.targetView;
                if (view instanceof MBSplashPortView) {
                    view.setVisibility(View.VISIBLE);
                    ((MBSplashPortView) this.targetView).setImageBitmap(bitmap);
                    return;
                }
                View view4 = this.targetView;
                if (view4 instanceof MBSplashImageBgView) {
                    view4.setVisibility(View.VISIBLE);
                    bitmap = ImageTools.createBackgroundBitmap(bitmap);
                    ((MBSplashImageBgView) this.targetView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((MBSplashImageBgView) this.targetView).setImageBitmap(bitmap);
                    return;
                } else if (view4 instanceof InterBase) {
                    String effectDes = ((InterBase) view4).getEffectDes();
                    parent = (ViewGroup) this.targetView.getParent();
                    if (parent != null) {
                        EffectViewHelper.applyEffect(effectDes, parent, true);
                    }
                }
            }
            ((ImageView) this.targetView).setImageBitmap(bitmap);
        } catch (Exception e) {
            // The log tag is assembled at runtime from XOR-combined characters; only the exception
            // message is logged, and any view changes made before the failure stay in place.
            char[] cs = new char[13];
            cs[1] = (char) (0x523d ^ 0x527f);
            cs[3] = (char) (cs[1] ^ 0x23);
            cs[9] = (char) (cs[3] ^ 5);
            cs[8] = (char) (cs[3] ^ 0xf);
            cs[2] = (char) (cs[8] ^ 0x2a);
            cs[6] = (char) (cs[2] ^ 6);
            cs[7] = (char) (cs[3] ^ 8);
            cs[11] = (char) (cs[1] ^ 0x2c);
            cs[0] = (char) (cs[6] ^ 0xf);
            cs[5] = (char) (cs[8] ^ 0xf);
            cs[4] = (char) (cs[6] ^ 0x36);
            cs[10] = (char) (cs[0] ^ 0x24);
            cs[12] = (char) (cs[8] ^ 9);
            LogTool.d(new String(cs).intern(), e.getMessage());
        }
    }
}
