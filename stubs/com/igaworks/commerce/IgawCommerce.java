// Stand-in for the IGAWorks AdBrix SDK, which is not served by any package registry: only what the project calls.
package com.igaworks.commerce;

public class IgawCommerce {
    public enum Currency {
        JP_JPY("JPY");

        private final String m_code;

        Currency(String code) {
            m_code = code;
        }

        public static Currency getCurrencyByCurrencyCode(String code) {
            for (Currency currency : values()) {
                if (currency.m_code.equals(code)) return currency;
            }
            return null;
        }
    }

    public enum IgawPaymentMethod {
        MobilePayment
    }
}
