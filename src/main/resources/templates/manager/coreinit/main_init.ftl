<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>系统初始化</title>
</head>
<body>
<h2>系统初始化</h2>
<form id="jdbc">
	<p>驱动 <input name="driver" size="40"></p>
	<p>URL <input name="url" size="80"></p>
	<p>用户名 <input name="username"></p>
	<p>密码 <input name="password" type="password"></p>
</form>
<button onclick="post('testconnect')">测试连接</button>
<button onclick="post('start')">开始初始化</button>
<p id="state"></p>
<pre id="process"></pre>
<script>
var base = '${rc.contextPath}/manager/init/';
function jdbc() {
	var f = document.getElementById('jdbc'), v = {};
	['driver', 'url', 'username', 'password'].forEach(function (k) { v[k] = f[k].value; });
	return JSON.stringify(v);
}
function post(action) {
	document.getElementById('state').textContent = '…';
	var poll = action === 'start' ? setInterval(process, 1000) : null;
	fetch(base + action, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: jdbc()})
		.then(function (r) { return r.json(); })
		.then(function (ret) {
			if (poll) { clearInterval(poll); process(); }
			document.getElementById('state').textContent = ret.state + ' ' + (ret.msg || '');
		});
}
function process() {
	fetch(base + 'getinitprocess').then(function (r) { return r.json(); }).then(function (ret) {
		document.getElementById('process').textContent += ret.obj.join('\n') + (ret.obj.length ? '\n' : '');
	});
}
fetch(base + 'getconfigs', {method: 'POST'}).then(function (r) { return r.json(); }).then(function (ret) {
	var f = document.getElementById('jdbc');
	['driver', 'url', 'username'].forEach(function (k) { f[k].value = ret.obj['jdbc.' + k] || ''; });
});
fetch(base + 'checkisinit').then(function (r) { return r.json(); }).then(function (ret) {
	document.getElementById('state').textContent = ret.msg === 'true' ? '系统已经初始化' : '系统未初始化';
});
</script>
</body>
</html>
