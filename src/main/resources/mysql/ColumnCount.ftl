SELECT COUNT(*) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = '${table.MX_BIANH?replace("'", "''")}' AND COLUMN_NAME = '${column.MXZD_BIANH?replace("'", "''")}'
