/*
 * Wraps an Android ViewOverlay, forwarding add, remove and clear to it, and uses reflection to
 * reach the overlay's private drawable list so that drawables can be inserted at a chosen
 * position. getDrawableList fetches that list once and caches it in mDrawables. getLayerSize,
 * addByOrder and isContains all read through it and treat a reflection failure as an absent list,
 * giving size 0 or not contained. addByOrder places FilmLayerWrapper drawables by LayerOrder and
 * falls back to the overlay's plain add when the list cannot be reached.
 */
package com.zenlerel.core.widgets.fabric.engine;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.drawable.FilmLayerWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Description：A ViewOverlay double ，add some other features to the ViewOverlay
 *
 */
public class ViewOverlayDoppelganger {

    /**
     * Target of every forwarded call; the constructor rejects null, so the methods here never test
     * it.
     */
    ViewOverlay mViewOverlay;

    /**
     * Reference to the overlay's own internal list obtained through Field.get, so edits here
     * change what the overlay holds. Null until the first successful getDrawableList.
     */
    ArrayList<Drawable> mDrawables = null;

    public ViewOverlayDoppelganger(ViewOverlay viewOverlay){


        if(viewOverlay == null ){
            throw new NullPointerException("parameter viewOverlay is null");
        }
        this.mViewOverlay = viewOverlay;


    }

    public void add(Drawable drawable){
        this.mViewOverlay.add(drawable);
    }

    public void remove(Drawable drawable){
        this.mViewOverlay.remove(drawable);
    }

    public void clear(){
        this.mViewOverlay.clear();
    }

    @SuppressWarnings("unchecked")
    ArrayList<Drawable> getDrawableList() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {


         // The lookup runs only while the cache is null, so a failed lookup leaves it null and the
         // next call tries again.
         if(mDrawables == null ){
             //this method is a internal api
             Method getOverlayView = ViewOverlay.class.getDeclaredMethod("getOverlayView");
             getOverlayView.setAccessible(true);
             // The object returned here is the overlay's backing view group, whose mDrawables
             // field is read below.
             Object mOverlayViewGroup = getOverlayView.invoke(mViewOverlay);

             //the next operations is get the mDrawables  change to public modifier
             Class<?> overlayViewGroupClass = Class.forName("android.view.ViewOverlay$OverlayViewGroup");
             Field filed = overlayViewGroupClass.getDeclaredField("mDrawables");
             filed.setAccessible(true);
             mDrawables = (ArrayList<Drawable>) filed.get(mOverlayViewGroup);
         }

        return mDrawables;
    }

    public int getLayerSize(){
        try {

            // A null list and every caught reflection exception both fall through to the final
            // return of 0.
            if(this.getDrawableList() != null)
            {
                return this.getDrawableList().size();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * add drawable by order,
     * this order is determined  by LayerOrder.
     */
    public void addByOrder(Drawable drawable){

        if( drawable == null){
            DebugLog.e("error !!! drawable is null so add fail ");
            return;
        }

        ArrayList<Drawable> drawables = null;
        try {
            drawables = this.getDrawableList();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // With no reachable list, the drawable is appended through the overlay whatever its type,
        // so ordering and the FilmLayerWrapper check apply only when the list is available.
        if(drawables == null){
            add(drawable);
        }else if( drawable instanceof FilmLayerWrapper ){
            try {
                addDrawableByOrder(drawables, drawable);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }else {
            DebugLog.e("error !!! drawables is not FilmLayerWrapper instance so add fail ");
        }
    }

    /**
     * Inserts into the overlay's internal list by LayerOrder ordinal. index ends at the first entry
     * whose ordinal is greater than the new one, and the drawable goes just before that entry. If
     * no entry is greater, it is appended. Example: ordinals [0,2,1,3] and a new 1 give index 1,
     * which yields [0,1,2,1,3]. Entries that aren't FilmLayerWrapper are skipped. The return value
     * is always false.
     */
    private boolean addDrawableByOrder(ArrayList<Drawable> drawables,Drawable drawable) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        int index = -1;

        // A null order is written back to the drawable as none, so the ordinal read in the loop
        // cannot hit null and the drawable keeps none afterwards.
        if(((FilmLayerWrapper)drawable).getLayerOrder() == null){
            ((FilmLayerWrapper)drawable).setLayerOrder(FilmLayerWrapper.LayerOrder.none);
        }

        // A drawable already in the list is rejected with a warning and the list is left
        // unchanged.
        if(!drawables.contains(drawable)){
            if(drawables.size() > 0){

                for(int i=0;i<drawables.size();i++){
                    Drawable tmpDrawable = drawables.get(i);
                    if(tmpDrawable instanceof FilmLayerWrapper){
                        int drawableLayerOrder = ((FilmLayerWrapper)drawable).getLayerOrder().ordinal();
                        FilmLayerWrapper.LayerOrder tmpLayerOrder = ((FilmLayerWrapper)tmpDrawable).getLayerOrder();
                        // Existing entries with a null order are compared as none but are not
                        // modified.
                        int tmpDrawableLayerOrder =  (tmpLayerOrder == null ? FilmLayerWrapper.LayerOrder.none : tmpLayerOrder).ordinal();
                        if(drawableLayerOrder < tmpDrawableLayerOrder){
                            index = i;
                            break;
                        }
                    }
                }
            }

            DebugLog.d("addDrawableByOrder index :",index,"; drawable :",drawable);

            if(index >= 0){
                drawables.add(index,drawable);
            }else{
                drawables.add(drawable);
            }

            // The list was edited directly rather than through the overlay's add. The overlay view
            // is therefore invalidated here so it redraws with the new entry, and it is set as the
            // drawable's callback so the drawable's own invalidation requests reach it.
            Method getOverlayView = ViewOverlay.class.getDeclaredMethod("getOverlayView");
            getOverlayView.setAccessible(true);

            View overlayView = (View) getOverlayView.invoke(mViewOverlay);
            overlayView.invalidate();
            drawable.setCallback(overlayView);


        }else{
            DebugLog.w("waring !  drawable is contains so add fail by drawable :",drawable," ; drawables :",drawables);
        }
        return false;
    }

    public boolean isContains(Drawable drawable){

        if( drawable == null){
            return false;
        }
        ArrayList<Drawable> drawables = null;
        try {
            drawables = this.getDrawableList();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Gives false when the list could not be reached, even if the overlay does hold the
        // drawable.
        return drawables != null && drawables.contains(drawable);


    }
}
