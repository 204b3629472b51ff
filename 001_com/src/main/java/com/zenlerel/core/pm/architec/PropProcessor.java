package com.zenlerel.core.pm.architec;

/**
 * A source of prop values. Callers check isSupport for a key before calling setProp or getProp
 * with it.
 */
public interface PropProcessor {

    /**
     * 检查是否支持({@code key})的prop配置是否支持
     *
     * @return true 支持，false 不支持
     */
    boolean isSupport(String key);

    /**
     * 设置prop的配置
     *
     * @param key   prop的key值
     * @param value prop的value值
     * @return true 设置成功，false 设置失败
     */
    boolean setProp(String key, String value);

    /**
     * 获取prop的value值
     *
     * @param key prop的key值
     * @return prop的value值
     */
    String getProp(String key);
}
