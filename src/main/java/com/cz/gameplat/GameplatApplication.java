/*
 * Besides the context itself, supplies a RedisTemplate and two runners that Spring Boot calls once
 * the context has started.
 */
package com.cz.gameplat;

import com.cz.gameplat.esports.service.SyncEsportsDataService;
import com.cz.gameplat.sys.util.QueueManager;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The start: builds the Spring context over com.cz on MariaDB and Redis, from application.properties, and
 * starts the threads that write the queued operation and login logs.
 */
@SpringBootApplication(scanBasePackages = "com.cz")
@EnableCaching
@EnableTransactionManagement
public class GameplatApplication {

    public static void main(String[] args) {
        SpringApplication.run(GameplatApplication.class, args);
    }

    /**
     * Runs after the context is ready, so QueueManager is fully wired before its threads start.
     * The operation-log thread starts before the login-log thread.
     */
    @Bean
    public CommandLineRunner startLogThreads(QueueManager queueManager) {
        return args -> {
            queueManager.startLogOperateThread();
            queueManager.startLogUserLoginThread();
        };
    }

    /**
     * Keys and hash keys are stored as plain strings. Values and hash values are stored as JSON
     * with embedded type information, so objects read back as their own classes.
     */
    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(new StringRedisSerializer());
        template.setHashKeySerializer(new StringRedisSerializer());
        template.setValueSerializer(new GenericJackson2JsonRedisSerializer());
        template.setHashValueSerializer(new GenericJackson2JsonRedisSerializer());
        return template;
    }

    /**
     * Points the esports sync at its data feed (gameplat.esports.api-base-url).
     */
    @Bean
    public ApplicationRunner esportsFeedRunner(@Value("${gameplat.esports.api-base-url:}") String apiBaseUrl) {
        // The empty default after the colon means a missing setting passes an empty string instead
        // of failing at startup. The value goes to a static method once the context has started.
        return args -> SyncEsportsDataService.setApiBaseUrl(apiBaseUrl);
    }
}
