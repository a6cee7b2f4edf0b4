package com.intellij.ide.dialogs;

import org.jetbrains.annotations.NotNull;

import com.intellij.ide.core.ProjectContext2;
import com.intellij.ide.core.cache.SessionRequest;

public interface RemoteSessionFactory {
    @NotNull
    RemoteCallHandler createSession(@NotNull SessionRequest request, @NotNull CacheStore store, @NotNull long flags, @NotNull ProjectContext2 context);
}
