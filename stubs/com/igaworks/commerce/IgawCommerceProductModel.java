// Stand-in for the IGAWorks AdBrix SDK, which is not served by any package registry: only what the project calls.
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductModel {
    private final String m_productId;
    private final String m_productName;
    private final double m_price;
    private final double m_discount;
    private final int m_quantity;
    private final IgawCommerce.Currency m_currency;
    private final IgawCommerceProductCategoryModel m_category;
    private final Map<String, String> m_extraAttrs;

    private IgawCommerceProductModel(String productId, String productName, double price, double discount, int quantity,
            IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, Map<String, String> extraAttrs) {
        m_productId = productId;
        m_productName = productName;
        m_price = price;
        m_discount = discount;
        m_quantity = quantity;
        m_currency = currency;
        m_category = category;
        m_extraAttrs = extraAttrs;
    }

    public static IgawCommerceProductModel create(String productId, String productName, double price, double discount, int quantity,
            IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, Map<String, String> extraAttrs) {
        return new IgawCommerceProductModel(productId, productName, price, discount, quantity, currency, category, extraAttrs);
    }

    @Override
    public String toString() {
        return m_productId + " (" + m_productName + ", " + m_category + ") " + m_quantity + " x " + m_price
                + " - " + m_discount + " " + m_currency + " " + m_extraAttrs;
    }
}
