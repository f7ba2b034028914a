<#-- condition：表名匹配（LIKE），为空取当前库全部表 -->
SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_TYPE = 'BASE TABLE'<#if condition?has_content> AND TABLE_NAME LIKE '${condition?replace("'", "''")}'</#if> ORDER BY TABLE_NAME
