package com.dalrevex.gbapp.mvp.imp;

import com.dalrevex.gbapp.mvp.base.BaseModeToView;

/**
 * Activity view contract; receives request results through BaseModeToView.
 */
public interface ViewImp extends BaseModeToView {
}
