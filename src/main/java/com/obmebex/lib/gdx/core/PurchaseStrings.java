/*
 * Picks product-related messages and button labels from the UI locale once, when the class loads.
 * They are exposed as public static fields that any code can read or overwrite.
 */
package com.obmebex.lib.gdx.core;

import com.obmebex.gdx.i18n.Locales;

import java.util.Locale;

/**
 * 产品信息相关的显示字符
 */
public class PurchaseStrings {

    /**
     * 正在获取产品消息
     */
    public static String fetchingMessage;

    /**
     * 无法获取产品信息
     */
    public static String cannotRetrieveMessage;

    /**
     * 没有足够的空间
     */
    public static String notEnoughSpaceMessage;

    /**
     * Retry 按钮
     */
    public static String retryLabel;

    /**
     * Cancel 按钮
     */
    public static String cancelLabel;

    /**
     * Confirm 按钮
     */
    public static String confirmLabel;

    static {
        // 如果为中文用户
        if (Locales.getUiLocale() == Locale.CHINESE) {
            // Chosen only when getUiLocale returns the very Locale.CHINESE object, because ==
            // compares references. Any other locale, including other Chinese Locale objects, gets
            // the English set below.
            fetchingMessage = "正在获取产品信息";
            cannotRetrieveMessage = "无法获取产品信息，请检查网络后重试";
            notEnoughSpaceMessage = "存储空间不够";
            retryLabel = "重试";
            cancelLabel = "取消";
            confirmLabel = "确认";
        } else {
            // English fallback for every non-matching locale; the retry label alone is written in
            // upper case.
            fetchingMessage = "Fetching product info";
            cannotRetrieveMessage = "Cannot retrieve product info";
            notEnoughSpaceMessage = "Not enough space";
            retryLabel = "RETRY";
            cancelLabel = "Cancel";
            confirmLabel = "Confirm";
        }
    }

}
