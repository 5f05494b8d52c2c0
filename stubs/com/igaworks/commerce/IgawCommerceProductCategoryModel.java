// Stand-in for the IGAWorks AdBrix SDK, which is not served by any package registry: only what the project calls.
package com.igaworks.commerce;

public class IgawCommerceProductCategoryModel {
    private final String m_category;

    private IgawCommerceProductCategoryModel(String category) {
        m_category = category;
    }

    public static IgawCommerceProductCategoryModel create(String category) {
        return new IgawCommerceProductCategoryModel(category);
    }

    @Override
    public String toString() {
        return m_category;
    }
}
