package com.ixraria.city.updated.ui.createpo.interfaces;

/**
 * Interface for calculation callback to notify UI when calculation is done
 */
public interface CalculationCallback {
    /**
     * Called after a calculation is complete
     * @param rowIndex the row being updated
     */
    void updateCalculation(int rowIndex);
}
