package com.tencent.wcdb.extension.fts;

import com.tencent.wcdb.extension.SQLiteExtension;

/**
 * Stand-in for WCDB's FTS tokenizer extension (a is its extension). The framework SQLite behind the
 * stand-in has FTS3/4 built in and loads no native tokenizer, so full-text tables tokenize as
 * SQLite's default "simple" tokenizer does, and the extension has nothing to register.
 */
public final class MMFtsTokenizer {
    public static final SQLiteExtension a = db -> {
    };
}
