<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>信息提醒</title>
</head>
<body>
<h2>信息提醒</h2>
<ul id="list"></ul>
<script>
function esc(s) { return s == null ? '' : String(s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
fetch('${rc.contextPath}/manager/corewarn/query', {method: 'POST'}).then(function (r) { return r.json(); }).then(function (ret) {
	var list = ret.obj || [];
	document.getElementById('list').innerHTML = list.length ? list.map(function (w) {
		return '<li><b>' + esc(w.WARN_TITLE) + '</b> ' + esc(w.WARN_CONTENT) + '</li>';
	}).join('') : '<li>暂无提醒</li>';
});
</script>
</body>
</html>
