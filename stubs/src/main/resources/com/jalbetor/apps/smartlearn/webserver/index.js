// Stand-in for SmartLearn's network exam server (webserver/index.js), which NetworkExamLoader
// starts from this folder after writing props.ini (port, conn) and questions/ (metadata.json and
// one <laceID>.json per subject). Examinees open http://<address>:<port>/ in a browser, register,
// take the exam and submit; the server marks the answers, keeps each result in reports/ and tells
// the SmartLearn socket (which says "main-socket" on connect) about "register", "exam-started"
// and "result". At most `conn` examinees may register. Needs socket.io 2.x (npm ci here).
const fs = require('fs');
const path = require('path');
const http = require('http');
const crypto = require('crypto');

const props = {};
for (const line of fs.readFileSync(path.join(__dirname, 'props.ini'), 'utf8').split(/\r?\n/)) {
  const m = /^\s*([^#!=:\s]+)\s*[=:]\s*(.*)$/.exec(line);
  if (m) props[m[1]] = m[2].trim();
}
const port = parseInt(props.port || '9696', 10);
const maxUsers = parseInt(props.conn || '10', 10);
const questionsDir = path.join(__dirname, 'questions');
const reportsDir = path.join(__dirname, 'reports');
fs.mkdirSync(reportsDir, { recursive: true });
const metadata = JSON.parse(fs.readFileSync(path.join(questionsDir, 'metadata.json'), 'utf8'));

// Subjects keyed by their file name (the lace id string SmartLearn stores), with their questions.
const subjects = [];
for (const file of fs.readdirSync(questionsDir)) {
  const key = path.basename(file, '.json');
  const meta = metadata.subjects.find((s) => String(s.code) === String(parseInt(key, 10)));
  if (!meta || file === 'metadata.json') continue;
  const questions = JSON.parse(fs.readFileSync(path.join(questionsDir, file), 'utf8'));
  subjects.push({ key, name: meta.name, shortName: meta.shortName, questions });
}

const users = new Map(); // hashID -> user
const mainSockets = new Set();
let nextId = 1;

function toMain(event, data) {
  for (const socket of mainSockets) socket.emit(event, data);
}

function device(req) {
  const agent = req.headers['user-agent'] || '';
  const browser = /Edg\//.test(agent) ? 'Edge' : /Chrome\//.test(agent) ? 'Chrome' : /Firefox\//.test(agent) ? 'Firefox'
    : /Safari\//.test(agent) ? 'Safari' : 'Other';
  const os = /Android/.test(agent) ? 'Android' : /iPhone|iPad/.test(agent) ? 'iOS' : /Windows/.test(agent) ? 'Windows'
    : /Mac OS/.test(agent) ? 'macOS' : /Linux/.test(agent) ? 'Linux' : 'Unknown';
  return { browser, os, mobile: /Mobi|Android|iPhone/.test(agent), appVersion: 'web' };
}

// Image paths in the question text point at SmartLearn's image folder; they are served from /images/.
function publicText(text) {
  if (typeof text !== 'string') return text;
  return metadata.imagePathExternal ? text.split(metadata.imagePathExternal).join('/images/') : text;
}

function examFor(user) {
  return subjects.map((s) => ({
    key: s.key, name: s.name,
    questions: s.questions.map((q) => ({
      id: q.questionID, instruction: publicText(q.instruction), question: publicText(q.question),
      passage: publicText(q.passage), options: q.options.map(publicText),
    })),
  }));
}

function mark(user, answers) {
  const subjectScores = {};
  let answered = 0, totalScore = 0, questionCount = 0;
  for (const s of subjects) {
    const score = { correct: 0, total: s.questions.length, answered: 0 };
    for (const q of s.questions) {
      const chosen = answers[s.key + ':' + q.questionID];
      questionCount++;
      if (chosen === undefined || chosen === null) continue;
      score.answered++;
      if (String.fromCharCode(97 + Number(chosen)) === String(q.correctOption).toLowerCase()) score.correct++;
    }
    subjectScores[s.key] = score;
    answered += score.answered;
    totalScore += score.correct;
  }
  const received = Date.now();
  return {
    user: { id: user.id, username: user.username, fullname: user.fullname }, questionCount, answered, totalScore,
    totalTime: String((metadata.duration || 0) * 60), timeUsed: String(Math.round((received - user.started) / 1000)),
    received: String(received), subjectScores,
  };
}

function send(res, code, type, body) {
  res.writeHead(code, { 'Content-Type': type });
  res.end(body);
}

function json(res, code, value) {
  send(res, code, 'application/json', JSON.stringify(value));
}

function readBody(req) {
  return new Promise((resolve) => {
    let data = '';
    req.on('data', (chunk) => { data += chunk; });
    req.on('end', () => { try { resolve(JSON.parse(data || '{}')); } catch (e) { resolve({}); } });
  });
}

async function handle(req, res) {
  const url = new URL(req.url, 'http://localhost');
  if (req.method === 'GET' && url.pathname === '/') {
    return send(res, 200, 'text/html; charset=utf-8', fs.readFileSync(path.join(__dirname, 'exam.html')));
  }
  if (req.method === 'GET' && url.pathname.startsWith('/images/') && metadata.imagePathAbsolute) {
    const root = path.resolve(metadata.imagePathAbsolute);
    const file = path.resolve(root, decodeURIComponent(url.pathname.slice('/images/'.length)));
    if (!file.startsWith(root + path.sep) || !fs.existsSync(file)) return send(res, 404, 'text/plain', 'Not found');
    return send(res, 200, 'application/octet-stream', fs.readFileSync(file));
  }
  if (req.method === 'GET' && url.pathname === '/api/exam') {
    return json(res, 200, { examTitle: metadata.examTitle, examCode: metadata.examCode, duration: metadata.duration,
      totalQuestions: metadata.totalQuestions, subjects: subjects.map((s) => ({ key: s.key, name: s.name, count: s.questions.length })) });
  }
  if (req.method !== 'POST') return send(res, 404, 'text/plain', 'Not found');
  const body = await readBody(req);
  if (url.pathname === '/api/register') {
    const username = String(body.username || '').trim(), fullname = String(body.fullname || '').trim();
    if (!username || !fullname) return json(res, 400, { error: 'Enter your name and a username.' });
    let user = [...users.values()].find((u) => u.username === username);
    if (!user && users.size >= maxUsers) return json(res, 403, { error: 'The server takes no more examinees (' + maxUsers + ').' });
    if (!user) {
      user = { id: nextId++, hashID: crypto.randomBytes(16).toString('hex'), username, fullname };
      users.set(user.hashID, user);
    }
    user.fullname = fullname;
    toMain('register', { id: user.id, hashID: user.hashID, username, fullname, device: device(req), subjects: subjects.map((s) => s.key) });
    return json(res, 200, { hashID: user.hashID });
  }
  const user = users.get(body.hashID);
  if (!user) return json(res, 403, { error: 'Register first.' });
  if (url.pathname === '/api/start') {
    user.started = Date.now();
    toMain('exam-started', { user: { id: user.id, username: user.username, fullname: user.fullname },
      totalQuestions: subjects.reduce((n, s) => n + s.questions.length, 0), time: String(user.started) });
    return json(res, 200, { duration: metadata.duration, subjects: examFor(user) });
  }
  if (url.pathname === '/api/submit' && user.started) {
    const result = mark(user, body.answers || {});
    fs.writeFileSync(path.join(reportsDir, user.username.replace(/[^\w.-]/g, '_') + '.json'), JSON.stringify(result));
    toMain('result', result);
    return json(res, 200, result);
  }
  return json(res, 400, { error: 'Unknown request.' });
}

const server = http.createServer((req, res) => handle(req, res).catch((e) => json(res, 500, { error: String(e) })));
const io = require('socket.io')(server);
io.on('connection', (socket) => {
  socket.on('main-socket', () => mainSockets.add(socket));
  socket.on('disconnect', () => mainSockets.delete(socket));
});
server.listen(port, () => console.log('Network exam server on port ' + port + ' for "' + metadata.examTitle + '"'));
