package org.weltetec.pong.cache.model;

/**
 * a model support all here
 */
public abstract class BaseModel extends JsonDbModel implements IUiModel {
}
