package com.teldenex.telusmobility.iactivities;

/**
 * Interface between PrepaidAddonFragment and AddonsListActivity to process prepaid addons
 */
public interface IPrepaidAddons
{
    /**
     * Two adjacent booleans. Swapping isChecked and validateOnly still compiles, so keep the
     * declared order.
     */
    void prepaidAddonsPurchase(String employeeId, boolean isChecked, boolean validateOnly);

    void prepaidAddonsPurchaseConfirmation();
}
