// Excel 导入的检查方法：行检查 (row, errorList, 行号)，整表检查 (rows, errorList)；发现错误时加入 errorList
def checkRowNotEmpty(Map row, List errorList, int rowNum) {
	def keys = row.keySet().findAll { it.endsWith('.TABLEPK') }
	keys += keys.collect { row[it] }
	if (row.findAll { k, v -> !(k in keys) }.every { k, v -> v == null || v == '' }) {
		errorList.add("excel表格第" + rowNum + "行为空行")
	}
}
