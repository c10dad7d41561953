package com.letv.tvos.paysdk.application.network;

/**
 * A reply of the pay server under its custom rules: code 200 with the entity, or another code with its
 * message.
 */
public class IResponse<T> {
    /**
     * Only the entity is held here. It is null until setEntity is called.
     */
    private T entity;

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
