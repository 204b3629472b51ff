package com.zenlerel.core.widgets.fabric.engine;

import com.zenlerel.core.widgets.fabric.drawable.FilmLayerWrapper;

/**
 * 处理Layer的接口, 例如定制
 * <br>
 */
public interface LayerProcessor {
    /**
     * 创建Layer分支的接口, 定制实现放回的是一个Drawable
     * @param layerRes
     * @return FilmLayerWrapper;
     */
    public FilmLayerWrapper createLayer(int layerRes);
}
