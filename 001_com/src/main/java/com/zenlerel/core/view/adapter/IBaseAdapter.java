/*
 * Caches one data value per row position in a SparseArray, while subclasses supply the items and
 * the page size. putRowData is the only method that locks on the adapter and logs each write;
 * reads, removals and clear do not lock. getPageNum divides a position by the subclass's page size
 * to find its page.
 */
package com.zenlerel.core.view.adapter;

import android.util.SparseArray;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.view.widget.ass.ISpanAdapter;
import com.zenlerel.core.view.widget.ass.Recycler;

public abstract class IBaseAdapter<V, I> implements ISpanAdapter {

    private SparseArray<V> mRowData = new SparseArray<V>();

    public IBaseAdapter() {
    }


    public boolean isHas(int position){
        if(mRowData.indexOfKey(position) < 0 ){
            return false;
        }else{
            return true;
        }
    }

    public void putRowData(int position , V data){
        synchronized (this) {
            mRowData.put(position, data);
            DebugLog.i("key==" + position + "...data==" + data);
        }
    }

    public V getRowData(int position){
        return mRowData.get(position);
    }

    public void clear(){
        mRowData.clear();
    }

    public void remove(int position){
        if(isHas(position)) mRowData.remove(position);
    }

    /**
     * 根据数据position获取所属页面的num
     */
    protected int getPageNum(int position){
        // Pages are numbered from 1, so with a page size of 20, positions 0 to 19 map to page 1
        // and position 45 maps to 45/20+1 = 3. A page size of zero makes this integer division
        // throw ArithmeticException.
        return position / getPageSize() + 1;
    }

    public abstract I getItem(int position);

    protected abstract int getPageSize();

    @Override
    public Recycler<Integer, Integer> getItemSpan() {
        // Returns null by default, so subclasses must override this to supply spans.
        return null;
    }
}
