/*
 * Starts the file store as a Spring Boot application with caching on; the cached plain-source
 * lookup in the tests depends on it.
 */
package com.melnelor.store;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

@SpringBootApplication
@EnableCaching
public class FileStoreApplication {
    public static void main(String[] args) {
        SpringApplication.run(FileStoreApplication.class, args);
    }
}
