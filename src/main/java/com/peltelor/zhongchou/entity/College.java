/*
 * A LetterNode subtype for colleges that adds no fields or behaviour.
 */
package com.peltelor.zhongchou.entity;

public class College extends LetterNode {

}
