/*
 * Holds a model and a weak reference to the view, so a presenter does not keep a closed screen in
 * memory.
 */
package com.dalrevex.gbapp.mvp.base;

import java.lang.ref.WeakReference;

public class BasePresenter {

    protected BaseModel baseModel;

    protected WeakReference<BaseModeToView> weakReference;
}
