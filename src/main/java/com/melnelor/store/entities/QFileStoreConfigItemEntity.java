package com.melnelor.store.entities;

import com.querydsl.core.annotations.Generated;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QFileStoreConfigItemEntity extends EntityPathBase<FileStoreConfigItemEntity> {

    private static final long serialVersionUID = -250865064L;

    public static final QFileStoreConfigItemEntity fileStoreConfigItemEntity = new QFileStoreConfigItemEntity("fileStoreConfigItemEntity");

    public final StringPath configId = createString("configId");

    public final StringPath id = createString("id");

    public final StringPath sourceId = createString("sourceId");

    public QFileStoreConfigItemEntity(String variable) {
        super(FileStoreConfigItemEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QFileStoreConfigItemEntity(Path<? extends FileStoreConfigItemEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFileStoreConfigItemEntity(PathMetadata metadata) {
        super(FileStoreConfigItemEntity.class, metadata);
    }

}
