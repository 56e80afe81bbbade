package com.mathworks.search;

/**
 * Enumerates the options for supported languages and language variants.
 *
 *
 */
public enum SearchLanguage
{
    /**
     * The English language.
     */
    ENGLISH,

    /**
     * The Japanese language.
     */
    JAPANESE,

    /**
     *  Simplified Chinese language
     */
    SIMPLIFIED_CHINESE
}
