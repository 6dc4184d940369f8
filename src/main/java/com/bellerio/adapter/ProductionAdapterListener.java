package com.bellerio.adapter;

import com.bellerio.business.model.component.ComplexProduction;

/**
 * Told by ProductionAdapter when a row's delete button is tapped.
 */
public interface ProductionAdapterListener {
    void showDeleteConfirm(ComplexProduction production);
}
