/*
 * A LetterNode subtype for cities that adds no fields or behaviour.
 */
package com.peltelor.zhongchou.entity;

public class City extends LetterNode {

}
