package com.melnelor.store.entities;

import com.querydsl.core.annotations.Generated;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QFileStoreConfigEntity extends EntityPathBase<FileStoreConfigEntity> {

    private static final long serialVersionUID = 392994405L;

    public static final QFileStoreConfigEntity fileStoreConfigEntity = new QFileStoreConfigEntity("fileStoreConfigEntity");

    public final DateTimePath<Date> createTime = createDateTime("createTime", Date.class);

    public final BooleanPath enable = createBoolean("enable");

    public final StringPath id = createString("id");

    public final StringPath name = createString("name");

    public final NumberPath<Integer> sortNo = createNumber("sortNo", Integer.class);

    public final StringPath type = createString("type");

    public QFileStoreConfigEntity(String variable) {
        super(FileStoreConfigEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QFileStoreConfigEntity(Path<? extends FileStoreConfigEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFileStoreConfigEntity(PathMetadata metadata) {
        super(FileStoreConfigEntity.class, metadata);
    }

}
