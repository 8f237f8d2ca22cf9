package com.mirovo.talktotalk.bean;

import java.io.Serializable;

/**
 * Extends Serializable, so every field of an implementing class must be serializable too.
 */
public interface CN extends Serializable {
    String chinese();
}
