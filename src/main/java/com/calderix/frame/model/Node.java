/*
 * Base for serializable entities; each subclass supplies its own identifier string.
 */
package com.calderix.frame.model;

import java.io.Serializable;

/**
 * 数据实体基类. 可序列化: 登录用户存入文件, 实体也经 Intent 传递.
 */
public abstract class Node implements Serializable
{
	private static final long serialVersionUID = 1L;

	public abstract String getId();
}
