/*
 * Abstract content provider base that keeps a per-thread transaction flag.
 */
package com.mivorio.dev795507.app1060121;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider
{
    private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<>();
}
