/*
 * Receives the answer of a relation query as a UserRelationRet.
 */
package com.tencent.ysdk.module.user;

public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}
