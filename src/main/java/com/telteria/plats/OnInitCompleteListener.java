/*
 * Abstract callback whose single argumentless method signals that initialization has finished.
 */
package com.telteria.plats;

/**
 * 初始化完成回调
 */
public abstract class OnInitCompleteListener {
    public abstract void onComplete();
}
