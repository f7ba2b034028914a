/*
 * Boots the Spring application, scanning the whole base package for components. It registers as
 * MyBatis mappers only the interfaces annotated @Repository. It also supplies the data source bean
 * and a map from database vendor to databaseId, so the XML statements can choose vendor-specific
 * SQL.
 */
package com.ralmedex.manager;

import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.mapping.DatabaseIdProvider;
import org.apache.ibatis.mapping.VendorDatabaseIdProvider;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Repository;

import com.ralmedex.z1.core.framework.ZlDruidDataSource;

/**
 * 启动类
 */
@SpringBootApplication(scanBasePackages = "com.ralmedex")
@MapperScan(basePackages = "com.ralmedex", annotationClass = Repository.class)
public class ManagerApplication {

	public static void main(String[] args) {
		SpringApplication.run(ManagerApplication.class, args);
	}

	/**
	 * Defining a bean of type DataSource makes Spring Boot's own data source auto-configuration
	 * back off.
	 */
	@Bean(name = "dataSource")
	public DataSource dataSource() {
		return new ZlDruidDataSource();
	}

	@Bean
	public DatabaseIdProvider databaseIdProvider() {
		// MyBatis checks whether the JDBC product name contains each key and uses the matching
		// value as databaseId. MySQL and MariaDB therefore share the "mysql" statements, and an
		// unlisted vendor gets no databaseId.
		Properties props = new Properties();
		props.setProperty("MySQL", "mysql");
		props.setProperty("MariaDB", "mysql");
		props.setProperty("Oracle", "oracle");
		props.setProperty("Microsoft SQL Server", "sqlServer");
		props.setProperty("DM", "dm");
		VendorDatabaseIdProvider provider = new VendorDatabaseIdProvider();
		provider.setProperties(props);
		return provider;
	}
}
