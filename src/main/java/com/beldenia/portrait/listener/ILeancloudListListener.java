package com.beldenia.portrait.listener;

import com.avos.avoscloud.AVException;

import java.util.List;

/**
 * Result of a cloud list request, delivered on the UI thread. list is null when e is not.
 */
public interface ILeancloudListListener<T> {
    void onResponse(List<T> list, AVException e);
}
