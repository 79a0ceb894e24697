/*
 * Dialog click handler that builds a query string from the chosen item and the activity's user
 * email, then passes it to the activity's loadCoupons.
 */
package unnamed;

import android.content.DialogInterface;

import com.g2018.hfcoupons.upload.UploadedCouponNativeAdsActivity;

/**
 * Handles the sort dialog: 0 sorts by description, 1 by date, and 2 uses the plain query from
 * buildCouponUrl. Any other value reloads nothing.
 */
public class UploadedCouponClickListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Supplies the user email for each query and receives the reload.
     */
    public final UploadedCouponNativeAdsActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String queryString;
        switch (which) {
            case 0:
                queryString=ActivityPackageHelper
                        .buildSortQuery(activity,"description", activity.userEmail);
                break;
            case 1:
                queryString=ActivityPackageHelper.buildSortQuery(activity,"date", activity.userEmail);
                break;
            case 2:
                queryString=ActivityPackageHelper.buildCouponUrl(activity, activity.userEmail);
                break;
            default:
                // Returning here skips loadCoupons, so the current list stays as it is.
                return;
        }
        activity.loadCoupons(queryString);
    }

    public UploadedCouponClickListener(final UploadedCouponNativeAdsActivity activity) {
        this.activity = activity;
    }
}
