/*
 * Callback LayerView runs with a layer right after removing it.
 */
package com.um.ushow.views.core;

public interface LayerCallback
{

    public boolean apply(Layer item);
}
