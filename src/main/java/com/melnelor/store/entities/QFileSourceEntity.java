package com.melnelor.store.entities;

import com.querydsl.core.annotations.Generated;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QFileSourceEntity extends EntityPathBase<FileSourceEntity> {

    private static final long serialVersionUID = 1L;

    public static final QFileSourceEntity fileSourceEntity = new QFileSourceEntity("fileSourceEntity");

    public final DateTimePath<Date> createTime = createDateTime("createTime", Date.class);

    public final StringPath details = createString("details");

    public final StringPath envType = createString("envType");

    public final StringPath host = createString("host");

    public final StringPath id = createString("id");

    public final StringPath name = createString("name");

    public final StringPath password = createString("password");

    public final NumberPath<Integer> port = createNumber("port", Integer.class);

    public final NumberPath<Integer> priority = createNumber("priority", Integer.class);

    public final StringPath type = createString("type");

    public final StringPath username = createString("username");

    public QFileSourceEntity(String variable) {
        super(FileSourceEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QFileSourceEntity(Path<? extends FileSourceEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFileSourceEntity(PathMetadata metadata) {
        super(FileSourceEntity.class, metadata);
    }

}
