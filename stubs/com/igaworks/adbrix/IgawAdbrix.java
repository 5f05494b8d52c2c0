// Stand-in for the IGAWorks AdBrix SDK, which is not served by any package registry: only what the project calls.
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {
    public static void purchase(Context context, String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod method) {
        Log.i("IgawAdbrix", "purchase " + orderId + " " + product + " " + method);
    }
}
