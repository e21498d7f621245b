/*
 * matches tests the whole string: 13800138000 passes, while a 10-digit number or one starting 23
 * fails; null throws.
 */
package com.cylaria.qcr.utils;

/**
 * Mainland mobile numbers: 11 digits, starting with 1 and then 3 to 9.
 */
public class PhoneValidator {

    public static boolean isValid(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
