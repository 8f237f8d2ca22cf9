/*
 * Marks a type that is Serializable and gives a String through chinese().
 */
package com.mirovo.talktotalk.bean;

import java.io.Serializable;

public interface CN extends Serializable {
    String chinese();
}
