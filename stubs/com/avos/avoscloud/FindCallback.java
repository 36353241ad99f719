// Local stand-in for the LeanCloud SDK (not the real SDK): receives a query's result on the UI thread.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    /** list is null when e is not. */
    public abstract void done(List<T> list, AVException e);
}
